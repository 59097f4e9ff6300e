/*
 * Holds the login reply; its data carries the user id, token and expiry time.
 */
package com.jalrador.autocharge.myinfo.model;

/**
 * 登录接口 login.json 的返回
 */
public class PersonInfo {
	public int errorCode;
	public String msg;
	public Data data;

	public static class Data {
		public int userId;
		public String token;
		public long expireTime;
	}
}
