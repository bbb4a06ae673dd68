package com.baidu.location;

/** Stand-in for the Baidu location SDK's LocationClientOption. */
public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;
	boolean needAddress;

	/**
	 * Only stored: this stub never turns GPS on.
	 */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** The stand-in reports the device's coordinates as they are, whatever the type. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Below 1000 ms one fix per start(), else a fix every span. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** As with the SDK, the fix carries the city and address only when this is set. */
	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
