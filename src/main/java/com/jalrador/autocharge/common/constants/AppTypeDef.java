/*
 * Pairs each booking-flag and device-type constant with an integer code and a description text.
 */
package com.jalrador.autocharge.common.constants;

public enum AppTypeDef {
	Station_Booking_Flag_Yes(1, "可预约"), Station_Booking_Flag_No(-1, "不可预约"),

	Device_Type_Pile(1, "充电桩"), Device_Type_Lock(2, "车位锁"), Device_Type_Detect(3,
			"车位探测"), Device_Type_Camera(4, "摄像头"),

	/**
	 * End carries code 0 and a null description.
	 */
	End(0, null);

	private int type;
	private String dsc;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDsc() {
		return dsc;
	}

	public void setDsc(String dsc) {
		this.dsc = dsc;
	}

	AppTypeDef(int type, String dsc) {
		this.type = type;
		this.dsc = dsc;
	}
}
