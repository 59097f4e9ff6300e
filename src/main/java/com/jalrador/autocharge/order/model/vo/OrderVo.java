package com.jalrador.autocharge.order.model.vo;

/**
 * A charge deal as carried in the queryChargeDeal.json reply. Times are kept as the strings
 * received ("yyyy-MM-dd HH:mm:ss"); a missing status reads 0, which the order screen treats as
 * invalid.
 */
public class OrderVo {

	private Integer dealId;
	private int dealStatus;
	private String bookingStartTime;
	private String bookingEndTime;
	private String stationName;
	private String spaceAddress;

	public Integer getDealId() {
		return dealId;
	}

	public void setDealId(Integer dealId) {
		this.dealId = dealId;
	}

	public int getDealStatus() {
		return dealStatus;
	}

	public void setDealStatus(int dealStatus) {
		this.dealStatus = dealStatus;
	}

	public String getBookingStartTime() {
		return bookingStartTime;
	}

	public void setBookingStartTime(String bookingStartTime) {
		this.bookingStartTime = bookingStartTime;
	}

	public String getBookingEndTime() {
		return bookingEndTime;
	}

	public void setBookingEndTime(String bookingEndTime) {
		this.bookingEndTime = bookingEndTime;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getSpaceAddress() {
		return spaceAddress;
	}

	public void setSpaceAddress(String spaceAddress) {
		this.spaceAddress = spaceAddress;
	}
}
