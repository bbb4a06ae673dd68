/*
 * Serializable carrier of public string fields describing a service (ID, name, image, prices,
 * time) and a technician (sex, skill grade, name, ID), with no methods.
 */
package com.eldelix.bean;

import java.io.Serializable;

public class SendTechnicalObject implements Serializable {

	public String servID;

	public String servName;

	public String servImg;

	public String servPriceSepcial;

	public String servPriceHigh;

	public String servTime;

	public String sitType;

	public String limitNu;

	public String sex;

	public String skillGrade;

	public String skillWorkerName;

	public String skillWorkerID;

}
