/*
 * Serializable wrapper around a single public string field, with no methods.
 */
package com.eldelix.bean;

import java.io.Serializable;

public class CunponListJsonObject implements Serializable {
	public String cunponList_str;

}
