package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient reports it. The
 * address parts are set only when the client's option asked for the address.
 */
public class BDLocation {
	/**
	 * Unlike the SDK, there is no getLocType(); a failed fix comes as null.
	 */
	double latitude;
	double longitude;
	float radius;
	String city;
	String addrStr;
	String street;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getStreet() {
		return street;
	}
}
