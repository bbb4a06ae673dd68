/*
 * Single-method callback passing a chosen service day and time as strings.
 */
package com.eldelix.bean;

public interface ChooseServiceTime_Inteface {
	public void refreshDataOfAppointView(String serviceDay, String serviceTime);
}
