/*
 * Callback that hands the chosen coupon's preferential id back to the caller.
 */
package com.eldelix.bean;

/**
 * com.eldelix.bean
 * 类的用途:通知上一个 服务的界面  已经是否选择了优惠券
 *
 */
public interface Appoint_SelectCounpon_Interface {
	public void recallSelectCounpon(String preferential_id) ;
}
