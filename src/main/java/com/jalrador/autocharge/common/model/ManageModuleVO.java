package com.jalrador.autocharge.common.model;

import java.io.Serializable;

/**
 * Managing module as carried in a JSON reply. stationId is -1 when the module is bound to no
 * station; status holds an HD_Mng_Healthy_status code of AppStatusDef.
 */
public class ManageModuleVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer mngKey;
	private String mngId;
	private Integer status;
	/**
	 * Test for -1 with equals or after unboxing; == on Integer compares references.
	 */
	private Integer stationId;

	public Integer getMngKey() {
		return mngKey;
	}

	public String getMngId() {
		return mngId;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getStationId() {
		return stationId;
	}
}
