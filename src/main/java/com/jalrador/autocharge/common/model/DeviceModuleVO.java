package com.jalrador.autocharge.common.model;

import java.io.Serializable;

/**
 * Device module (pile, lock, detector or camera) as carried in a JSON reply. moduleKey is an int
 * so that keys compared with == compare values; moduleType holds a Device_Type value of
 * AppTypeDef and status an HD_Device_Healthy_status code of AppStatusDef.
 */
public class DeviceModuleVO implements Serializable {

	/**
	 * Keep this id when adding fields so instances already serialized still read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The one primitive field: getModuleKey() never returns null, while the Integer getters may.
	 */
	private int moduleKey;
	private String moduleId;
	private Integer moduleType;
	private String model;
	private Integer status;
	private Integer mngKey;
	private Integer stationId;
	private Integer spaceId;

	public int getModuleKey() {
		return moduleKey;
	}

	public String getModuleId() {
		return moduleId;
	}

	public Integer getModuleType() {
		return moduleType;
	}

	public String getModel() {
		return model;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getMngKey() {
		return mngKey;
	}

	public Integer getStationId() {
		return stationId;
	}

	public Integer getSpaceId() {
		return spaceId;
	}
}
