/*
 * Callback passing address text, province and city codes and a street as strings.
 */
package com.eldelix.bean;

public interface HandleAreaDistric_Interface {
	public void callBack(String content, String provinceCode, String cityCode, String street); // 给地址，地址编码，已经街道
}
