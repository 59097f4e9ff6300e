package com.jalrador.autocharge.myinfo.constant;

/**
 * The logged-in user, shared by every screen: set at login (and from the saved token at start),
 * cleared at logout.
 */
public class PersonInfoConstants {

	/**
	 * Process-wide statics: a new process starts with isLogin false and the rest null or 0 until
	 * set again.
	 */
	public static boolean isLogin = false;
	public static String userId;
	public static String token;
	public static long expireTime;
	public static String mobile;
	public static String name;
	public static String cityName;
	/** in yuan */
	public static double balance;
	/** the pending WeChat payment */
	public static String wxPaymentId;
}
