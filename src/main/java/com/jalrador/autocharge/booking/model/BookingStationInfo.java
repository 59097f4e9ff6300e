/*
 * Holds one charge station record as plain fields with getters and setters, and has no validation
 * or derived values. Coordinates, phone, owner and the ext value are kept as raw strings, the
 * status as an int and the last update as a Date.
 */
package com.jalrador.autocharge.booking.model;

import java.util.Date;

public class BookingStationInfo {
	/**
	 * Stored as a long, while ChargeStationVO ids are unboxed to int elsewhere in the booking
	 * code.
	 */
	private long mStationId;
	private long mStationCode;
	private String mStationName;
	private String mStationAddress;
	/**
	 * Longitude and latitude are free strings: nothing here parses them or checks their range, so
	 * callers must parse them.
	 */
	private String mStationlongitude;
	private String mStationLatitude;
	private String mStationTel;
	private String mStationOwner;
	/**
	 * No range or set of allowed values is enforced for the status.
	 */
	private int mStationStatus;
	private String mStationExt;
	/**
	 * The Date is kept by reference: the setter stores the caller's object and the getter hands
	 * out that same object, so mutating it changes this record.
	 */
	private Date mStationLastUpdateTime;
	
	/**
	 * Leaves the numeric fields at 0 and all reference fields null until the setters run.
	 */
	public BookingStationInfo() {
		
	}

	/***************** Getter and Setter method ********************/
	
	public long getStationId() {
		return mStationId;
	}

	public void setStationId(long mStationId) {
		this.mStationId = mStationId;
	}

	public long getStationCode() {
		return mStationCode;
	}

	public void setStationCode(long mStationCode) {
		this.mStationCode = mStationCode;
	}

	public String getStationName() {
		return mStationName;
	}

	public void setStationName(String mStationName) {
		this.mStationName = mStationName;
	}

	public String getStationAddress() {
		return mStationAddress;
	}

	public void setStationAddress(String mStationAddress) {
		this.mStationAddress = mStationAddress;
	}

	public String getStationlongitude() {
		return mStationlongitude;
	}

	public void setStationlongitude(String mStationlongitude) {
		this.mStationlongitude = mStationlongitude;
	}

	public String getStationLatitude() {
		return mStationLatitude;
	}

	public void setStationLatitude(String mStationLatitude) {
		this.mStationLatitude = mStationLatitude;
	}

	public String getStationTel() {
		return mStationTel;
	}

	public void setStationTel(String mStationTel) {
		this.mStationTel = mStationTel;
	}

	public String getStationOwner() {
		return mStationOwner;
	}

	public void setStationOwner(String mStationOwner) {
		this.mStationOwner = mStationOwner;
	}

	public int getStationStatus() {
		return mStationStatus;
	}

	public void setStationStatus(int mStationStatus) {
		this.mStationStatus = mStationStatus;
	}

	public String getStationExt() {
		return mStationExt;
	}

	public void setStationExt(String mStationExt) {
		this.mStationExt = mStationExt;
	}

	public Date getStationLastUpdateTime() {
		return mStationLastUpdateTime;
	}

	public void setStationLastUpdateTime(Date mStationLastUpdateTime) {
		this.mStationLastUpdateTime = mStationLastUpdateTime;
	}
}
