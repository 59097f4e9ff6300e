package com.jalrador.autocharge.booking.model;

import java.util.Date;

/**
 * Plain holder for station fields, with no behaviour beyond getters and setters.
 */
public class BookingStationInfo {
	private long mStationId;
	private long mStationCode;
	private String mStationName;
	private String mStationAddress;
	/**
	 * Longitude, latitude, telephone and owner are each a single char, so each can hold only one
	 * character.
	 */
	private char mStationlongitude;
	private char mStationLatitude;
	private char mStationTel;
	private char mStationOwner;
	private int mStationStatus;
	private String mStationExt;
	/**
	 * Holds the Date reference as given; the setter and getter do not copy it.
	 */
	private Date mStationLastUpdateTime;
	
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

	public char getStationlongitude() {
		return mStationlongitude;
	}

	public void setStationlongitude(char mStationlongitude) {
		this.mStationlongitude = mStationlongitude;
	}

	public char getStationLatitude() {
		return mStationLatitude;
	}

	public void setStationLatitude(char mStationLatitude) {
		this.mStationLatitude = mStationLatitude;
	}

	public char getStationTel() {
		return mStationTel;
	}

	public void setStationTel(char mStationTel) {
		this.mStationTel = mStationTel;
	}

	public char getStationOwner() {
		return mStationOwner;
	}

	public void setStationOwner(char mStationOwner) {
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
