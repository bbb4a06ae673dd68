/*
 * Serializable holder of public string fields for address, city, sex, service, time and
 * coordinates, with no methods; longitude and latitude are kept as strings, not numbers.
 */
package com.eldelix.bean;

import java.io.Serializable;

public class SelectTTechnicalObject implements Serializable {

	public String address;

	public String city;

	public String addressID;

	public String beltCount;

	public String sex;

	public String servID;

	public String isService;

	public String dateTime;
	public String longitude;

	public String latitude;
}
