/*
 * Single-method callback reporting an order status as a boolean.
 */
package com.eldelix.bean;

public interface Interface {
	public void callBack(boolean orderStatus);
}
