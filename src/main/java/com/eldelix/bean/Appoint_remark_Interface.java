/*
 * Callback that hands the remark entered for a service back to its listener.
 */
package com.eldelix.bean;

/**
 * com.eldelix.bean
 * 类的用途:通知  用户对于  同一个服务  填写的备注
 *
 */
public interface Appoint_remark_Interface {
	public void recallRemark(String address) ;}
