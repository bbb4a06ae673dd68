/*
 * A plain Serializable holder with public fields, so it can travel in an Intent or Bundle. Nothing
 * is validated, and beltCount defaults to 0 until it is set.
 */
package com.eldelix.bean;

import java.io.Serializable;

/**
 * What the store-or-home booking screen hands to its two tabs (Appoint_FragmentStore,
 * Appoint_FragmentVisit): the service, grade, unit price and count, the user's address and, when
 * booked from a technician, that technician.
 */
public class Appoint_Instore_storeObject implements Serializable {
	/**
	 * Kept fixed, so serialized copies stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public String servID;
	public String servGradeID;
	/** 服务时长（分钟） */
	public String servTime;
	/** 单钟价格 */
	public String servUnitPrice;
	/** 钟数 */
	public int beltCount;
	public String couponID;

	public String userName;
	public String userSex;
	public String address;
	public String addressID;
	public String mobile;

	public String skillWorkerID;
	public String skillWorkerName;
	public String skillGradeName;
}
