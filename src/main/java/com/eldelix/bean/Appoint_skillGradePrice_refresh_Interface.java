/*
 * Callback returning the selected technician grade station and service fee as strings.
 */
package com.eldelix.bean;

/**
 * com.eldelix.bean
 * 类的用途:回传选中的技师等级和服务费
 *
 */
public interface Appoint_skillGradePrice_refresh_Interface {
	public void recallSelectedSkillGradePrice(String skillGradeStation,String serviceFee);}
