package com.jalrador.autocharge.myinfo.model;

/**
 * 支付宝预支付接口 prePayment.json (paymentType 1) 的返回: data 为商户订单号
 */
public class zfbBean {
	public int errorCode;
	public String msg;
	/**
	 * A String rather than an object, so there is no nested data to map.
	 */
	public String data;
}
