/*
 * Holds the charge-record list reply: errorCode, msg, and one Deal per charging transaction with
 * its status, amount, station and module.
 */
package com.jalrador.autocharge.myinfo.model;

import java.util.List;

/**
 * 充电记录接口 listChargeDeal.json 的返回: msg 为总条数
 */
public class ChargeRecordInfo {
	public int errorCode;
	public String msg;
	public List<Deal> data;

	public static class Deal {
		public long dealId;
		public int dealStatus;
		public String orderTime;
		public int paidAmount;
		public String stationName;
		public String dealCode;
		public int degree;
		public String moduleCode;
	}
}
