package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu search SDK's GeoCodeOption: what to geocode. */
public class GeoCodeOption {
	String city;

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}
}
