package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MapPoi, only as a type (the plain map has no points of interest). */
public class MapPoi {
}
