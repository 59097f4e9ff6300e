package com.jalrador.autocharge.order.model.vo;

/**
 * A charge deal as carried in the queryChargeDeal.json reply. Times are kept as the strings
 * received ("yyyy-MM-dd HH:mm:ss"); a missing status reads 0, which the order screen treats as
 * invalid.
 */
public class OrderVo {

	private int dealStatus;
	/**
	 * Times stay as text, so any date parsing is left to the caller, and a missing time stays
	 * null.
	 */
	private String bookingStartTime;
	private String bookingEndTime;
	private String stationName;
	private String spaceAddress;

	public int getDealStatus() {
		return dealStatus;
	}

	public String getBookingStartTime() {
		return bookingStartTime;
	}

	public String getBookingEndTime() {
		return bookingEndTime;
	}

	public String getStationName() {
		return stationName;
	}

	public String getSpaceAddress() {
		return spaceAddress;
	}
}
