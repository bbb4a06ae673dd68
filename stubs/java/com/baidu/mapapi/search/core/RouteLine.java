package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu search SDK's RouteLine, only as a type (nothing calls it). */
public class RouteLine {
}
