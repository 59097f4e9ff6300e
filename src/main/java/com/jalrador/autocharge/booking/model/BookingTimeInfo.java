/*
 * Holds one bookable slot as display text: a time range label and two interval strings. Nothing
 * here parses the strings or checks them against each other.
 */
package com.jalrador.autocharge.booking.model;

public class BookingTimeInfo {
	private String mTimeStart;
	private String mTimeInterval1;
	private String mTimeInterval2;
	
	/**
	 * All three fields start null; BookingTimeInfoLab fills them right after construction.
	 */
	public BookingTimeInfo() {
		super();
	}

	
	public String getTimeStart() {
		return mTimeStart;
	}

	public void setTimeStart(String mTimeStart) {
		this.mTimeStart = mTimeStart;
	}

	public String getTimeInterval1() {
		return mTimeInterval1;
	}

	public void setTimeInterval1(String mTimeInterval1) {
		this.mTimeInterval1 = mTimeInterval1;
	}

	public String getTimeInterval2() {
		return mTimeInterval2;
	}

	public void setTimeInterval2(String mTimeInterval2) {
		this.mTimeInterval2 = mTimeInterval2;
	}

	
}
