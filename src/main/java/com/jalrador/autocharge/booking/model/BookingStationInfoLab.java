package com.jalrador.autocharge.booking.model;

import android.content.Context;

import com.jalrador.autocharge.common.model.ChargeStationVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton holding the station list; it starts empty and nothing in this class fills
 * it.
 */
public class BookingStationInfoLab {
	private static final String TAG = "Booking StationInfoLab";
	private Context mAppContext;
	private List<ChargeStationVO> mStationInfoList; 
	private static BookingStationInfoLab sBookingStationInfoLab;
	
	private BookingStationInfoLab(Context appContext) {
		mAppContext = appContext;
		mStationInfoList = new ArrayList<ChargeStationVO>();
	}
	
	public static BookingStationInfoLab get(Context context) {
		if (sBookingStationInfoLab == null) {
			// The application context is kept so the singleton does not hold on to an activity.
			sBookingStationInfoLab = new BookingStationInfoLab(context.getApplicationContext());
		}
		return sBookingStationInfoLab;
	}
	
	
	public List<ChargeStationVO> getBookingStationInfoList() {
		return mStationInfoList;
	}
	
	public ChargeStationVO getBookingStationInfo(long stationId) {
		for (ChargeStationVO s : mStationInfoList) {
			// The Integer id is unboxed and widened to long, so a stationId beyond the int range
			// never matches; a null id would throw here.
			if (s.getStationId().intValue() == stationId) {
				return s;
			}
		}
		// Returns null when no station has the given id.
		return null;
	}
}
