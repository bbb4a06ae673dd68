package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address parts of a point. */
public class ReverseGeoCodeResult extends SearchResult {
	AddressComponent addressDetail = new AddressComponent();

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public static class AddressComponent {
		public String city = "";

		@Override
		public String toString() {
			return city;
		}
	}
}
