/*
 * Holds the prepay reply: errorCode, msg, and data with the app and partner ids, prepay id, nonce,
 * timestamp, signature and the server's paymentId.
 */
package com.jalrador.autocharge.myinfo.model;

/**
 * 微信预支付接口 prePayment.json (paymentType 2) 的返回
 */
public class WxReq {
	public int errorCode;
	public String msg;
	public Data data;

	public static class Data {
		public String appId;
		public String partnerId;
		public String prepayId;
		public String packageValue;
		public String nonceStr;
		public String timeStamp;
		public String sign;
		public String paymentId;
	}
}
