/*
 * numberFormat pads an int to at least two digits without grouping, so 5 becomes "05" and 1234
 * stays "1234". format applies a DecimalFormat pattern.
 */
package com.eldelix.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberFormatUtil {

	public static String numberFormat(int number) {
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMinimumIntegerDigits(2);
		formatter.setGroupingUsed(false);
		return formatter.format(number);
	}

	public static String format(String format, double number) {
		DecimalFormat f = new DecimalFormat(format);
		return f.format(number);
	}
}
