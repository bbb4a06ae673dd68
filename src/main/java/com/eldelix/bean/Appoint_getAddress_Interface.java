/*
 * Callback that passes the address chosen for a service back to its listener.
 */
package com.eldelix.bean;

/**
 * com.eldelix.bean
 * 类的用途:通知  用户对于  同一个服务  选择的地址
 *
 */
public interface Appoint_getAddress_Interface {
	public void recallAddress(String address) ;}
