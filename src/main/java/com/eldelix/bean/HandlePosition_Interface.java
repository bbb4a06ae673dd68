/*
 * Callback that reports a time string together with a position string.
 */
package com.eldelix.bean;

/**
 * com.eldelix.bean
 * 类的用途:回传时间以及点击位置
 *
 */
public interface HandlePosition_Interface {
	public void callBack(String time,String position);
}
