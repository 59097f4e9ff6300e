/*
 * Holds the client's fixed settings: the server base address, the JSON endpoint addresses built on
 * it, and the integer device-type codes. URL_Server comes from the "autocharge.server" system
 * property. If that property is not set, it falls back to Idc_IP plus a port and context path.
 * Every endpoint string is built from URL_Server once, when the class is initialised. Double-brace
 * markers such as {{stationId}} in the strings are placeholders and must be replaced with real
 * values before a request is sent.
 */
package com.jalrador.autocharge.common.constants;

public class AppConstants {

	public static final String Idc_IP = "http://203.0.113.10" ;
	public static final String Dev_IP = "http://203.0.113.11";
	
	//Server ip address for server version
	public static final String URL_Server = System.getProperty("autocharge.server", Idc_IP + ":38001/jweb_autocharge");
	 
	// URL for Alipay notification 
	public static final String url_alipayNotify = URL_Server + "/alipayNotify.json";
	
	
	
	/**
	 * Constants for Station
	 */
	public static final String URL_ListManageModule = URL_Server
			+ "/listManageModuleByStationId.json?stationId={{stationId}}";

	public static final String URL_QueryStation = URL_Server
			+ "/queryChargeStation.json?stationId={{stationId}}";

	/**
	 * Constants for Space
	 */
	public static final String URL_QuerySpace = URL_Server
			+ "/queryChargeSpace.json?spaceId={{mSpaceId}}";

	public static final String URL_ListDeviceBySpaceId = URL_Server
			+ "/listDeviceBySpaceId.json?spaceId={{mSpaceId}}";

	/**
	 * Constants for Device
	 */

	public static final String URL_ListDeviceByMngKeyAndType = URL_Server
			+ "/listDeviceByMngKeyAndType.json?mngKey={{mngKey}}&moduleType={{moduleType}}";

	public static final String URL_UpdateSpaceField = URL_Server
			+ "/updateSpaceField.json?spaceId={{mSpaceId}}&fieldName={{fieldName}}&fieldValue={{fieldValue}}";

	public static final String URL_QueryDevice = URL_Server
			+ "/queryDeviceModuleByModuleKey.json?moduleKey={{moduleKey}}";

	public static final String URL_AddDeviceRelation = URL_Server
			+ "/addDeviceRelation.json?stationId={{stationId}}&spaceId={{spaceId}}&moduleKey={{moduleKey}}";

	public static final String URL_UpdateDeviceRelation = URL_Server
			+ "/updateDeviceRelation.json?stationId={{stationId}}&spaceId={{spaceId}}&oldModuleKey={{oldModuleKey}}&&newModuleKey={{newModuleKey}}";

	public static final String URL_SetManageModuleStationId = URL_Server
			+ "/setManageModuleStationId.json?mngKey={{mngKey}}&stationId={{stationId}}";

	public static final String URL_ListChargeSpaceByMngKey = URL_Server
			+ "/listChargeSpaceByMngKey.json?mngKey={{mngKey}}&stationId={{stationId}}";

	/**
	 * These codes 1 to 4 match the type values of the Device_Type_* constants in AppTypeDef.
	 */
	public static final int Device_Type_Pile = 1;
	public static final int Device_Type_Lock = 2;
	public static final int Device_Type_Detect = 3;
	public static final int Device_Type_Camera = 4;
}
