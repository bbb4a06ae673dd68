/*
 * Formats numbers to a fixed count of decimal places using DecimalFormat patterns. The String
 * overloads parse with Double.parseDouble, so non-numeric input throws NumberFormatException.
 * Rounding is half-even, so 0.125 becomes "0.12" with two places, and "3" becomes "3.00".
 */
package com.eldelix.util;

import java.text.DecimalFormat;

public class SaveNumPointCountsUtil {
	public static String saveTwoPointOfString(String number) {
		double money = Double.parseDouble(number);
		DecimalFormat df = new DecimalFormat("0.00");
		String getmoney = df.format(money);
		return getmoney;
	}
	
	public static String saveTwoPointOfDouble(Double number) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(number);
	}

	/**
	 * Works like the two-place version with one decimal, so "2.25" becomes "2.2" under half-even
	 * rounding.
	 */
	public static String saveOnePoint(String number) {
		double money = Double.parseDouble(number);
		DecimalFormat df = new DecimalFormat("0.0");
		String getmoney = df.format(money);
		return getmoney;
	}

	public static String saveThreePoint(String number) {
		double money = Double.parseDouble(number);
		DecimalFormat df = new DecimalFormat("0.000");
		String getmoney = df.format(money);
		return getmoney;
	}

	public static String saveFourPoint(String number) {
		double money = Double.parseDouble(number);
		DecimalFormat df = new DecimalFormat("0.0000");
		String getmoney = df.format(money);
		return getmoney;
	}
}
