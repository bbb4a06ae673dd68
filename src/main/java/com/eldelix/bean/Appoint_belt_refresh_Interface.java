/*
 * Callback interface that hands a count back to whoever implements it.
 */
package com.eldelix.bean;

/**
 * com.eldelix.bean
 * 类的用途:回传数量
 *
 */
public interface Appoint_belt_refresh_Interface {
	public void recallBeltCount(int counts);}
