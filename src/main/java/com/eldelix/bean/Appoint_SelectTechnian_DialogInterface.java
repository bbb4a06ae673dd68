/*
 * Single-method callback that receives a skill name as a string.
 */
package com.eldelix.bean;

public interface Appoint_SelectTechnian_DialogInterface {
	public void recallSelectedTechnican(String skillName);
}
