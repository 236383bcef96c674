/*
 * Static text helpers: literal substring replacement, and splitting a quantity into its leading
 * number and its unit.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

/**
 * 字符串替换和数量拆分(数字与单位)。
 */
public class DateChageString {

	/** 将src中所有target按字面替换为replacement */
	public static String replace(String src, String target, String replacement) {
		// A null source gives null, and replacement is literal, not a regular expression.
		if (src == null) {
			return null;
		}
		return src.replace(target, replacement);
	}

	/** 把"100MB"拆成{"100","MB"}: [0]为开头的数字，[1]为其后的单位 */
	public static String[] truncateString(String amount) {
		// Only the leading digits count. "MB" gives {"", "MB"} and "1.5GB" gives {"1", ".5GB"}.
		int i = 0;
		while (i < amount.length() && Character.isDigit(amount.charAt(i))) {
			i++;
		}
		return new String[] { amount.substring(0, i), amount.substring(i) };
	}
}
