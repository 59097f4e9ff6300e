package com.jalrador.autocharge.common.model;

import java.io.Serializable;

/**
 * Charge space as carried in a JSON reply. address is the space's name; spaceStatus holds a
 * Space_Release_status code of AppStatusDef.
 */
public class ChargeSpaceVO implements Serializable {

	/**
	 * Keep this id when adding fields so instances already serialized still read back.
	 */
	private static final long serialVersionUID = 1L;

	private Integer spaceId;
	private Integer stationId;
	private String address;
	private Integer spaceStatus;

	public Integer getSpaceId() {
		return spaceId;
	}

	public Integer getStationId() {
		return stationId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getSpaceStatus() {
		return spaceStatus;
	}
}
