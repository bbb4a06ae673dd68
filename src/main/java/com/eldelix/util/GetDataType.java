/*
 * An enum with one constant, so any switch on it has a single case.
 */
package com.eldelix.util;

/** 列表数据的获取方式：FIRST_GET 为首次加载（第一页） */
public enum GetDataType {
	FIRST_GET
}
