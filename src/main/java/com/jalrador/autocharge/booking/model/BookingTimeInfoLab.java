/*
 * Lazily creates one process-wide list of 24 hourly slots on the first get call, then returns that
 * same list to every caller.
 */
package com.jalrador.autocharge.booking.model;

import android.content.Context;

import java.util.ArrayList;

public class BookingTimeInfoLab {
	private static BookingTimeInfoLab sbookingTimeInfoLab;
	private Context mAppContext;
	private ArrayList<BookingTimeInfo> mBookingTimeInfos;
		
	private BookingTimeInfoLab(Context appContext) {
		mAppContext = appContext;
		mBookingTimeInfos = new ArrayList<>();
		// 24 hourly slots starting at 9:00
		for (int  i= 0; i < 24; i++) {
			BookingTimeInfo timeInfo = new BookingTimeInfo();
			int start = (i + 9) % 24, end = (i + 10) % 24;
			timeInfo.setTimeStart(start + ":00-" + end + ":00");
			timeInfo.setTimeInterval1("0.5小时");
			timeInfo.setTimeInterval2("0.5小时");
			mBookingTimeInfos.add(timeInfo);
		}
	}
	
	public static BookingTimeInfoLab get(Context c) {
		if (sbookingTimeInfoLab == null) {
			// The singleton keeps only the application context, so it never holds on to the
			// activity that first called get.
			sbookingTimeInfoLab = new BookingTimeInfoLab(c.getApplicationContext());
		}
		return sbookingTimeInfoLab;
	}
	
	/**
	 * The live list is returned, so changes made by any caller are seen by all others.
	 */
	public ArrayList<BookingTimeInfo> getbookingTimeInfos() {
		return mBookingTimeInfos;
	}
	
	
}
