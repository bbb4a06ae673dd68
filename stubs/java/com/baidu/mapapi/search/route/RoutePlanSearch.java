package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu search SDK's RoutePlanSearch: created only (no route is planned by its callers). */
public class RoutePlanSearch {
	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}
}
