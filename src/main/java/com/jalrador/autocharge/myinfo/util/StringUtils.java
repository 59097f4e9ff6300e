package com.jalrador.autocharge.myinfo.util;

public class StringUtils {

	/** null, empty or only white space */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** a mobile number: 11 digits */
	public static boolean isMobileNumber(String str) {
		// matches() tests the whole string, so a leading "+" or spaces make it fail.
		return str != null && str.matches("\\d{11}");
	}
}
