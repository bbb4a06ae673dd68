package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu search SDK's SearchResult: the error of an answer. */
public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
