/*
 * Callback passing an integer sequence number together with its text content.
 */
package com.eldelix.bean;

public interface HandleSortType_Interface {
	public void callBack(int seq, String content);
}
