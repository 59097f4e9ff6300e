/*
 * Carries one charging station's data as a serializable bean of nullable fields that Gson fills
 * from a response's "data" object by matching field names.
 */
package com.jalrador.autocharge.common.model;

import com.jalrador.autocharge.base.json.JsonResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class ChargeStationVO implements Serializable {
	
	/**
	 * A fixed value, so serialized copies stay readable until the field layout is changed and this
	 * number is deliberately raised.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Numeric fields are boxed Integers, so a key missing from the JSON leaves them null, and
	 * unboxing such a null into an int throws a NullPointerException.
	 */
	private Integer stationId;
	private Integer stationCode;
	private String stationName;
	private String address;
	/**
	 * Distance, the coordinates and lastUpdateTime are stored as strings exactly as received, so
	 * callers must parse them before doing arithmetic or comparing times.
	 */
	private String distance;
	private String longitude;
	private String latitude;
	private String tel;
	private String owner;
	private String ext;
	/**
	 * Holds a raw code; AppStatusDef defines 1 and 11 for the station release status.
	 */
	private Integer stationReleaseStatus;
	/**
	 * Holds a raw code; AppTypeDef defines 1 for bookable and -1 for not bookable.
	 */
	private Integer bookingFlag;
	private Integer spaceCount;
	private String lastUpdateTime;
	private Integer meshCount;
	private Integer miniPileCount;
	private Integer feeSetId;
	private String partnerName;
	private String feeSetName;
	private Integer manageModuleCount;
	/**
	 * The accessors for this field are getPartnerID/setPartnerID, with capital ID, unlike the
	 * other names.
	 */
	private Integer partnerID;

	public Integer getManageModuleCount() {
		return manageModuleCount;
	}

	public void setManageModuleCount(Integer manageModuleCount) {
		this.manageModuleCount = manageModuleCount;
	}

	public Integer getMeshCount() {
		return meshCount;
	}

	public void setMeshCount(Integer meshCount) {
		this.meshCount = meshCount;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public Integer getFeeSetId() {
		return feeSetId;
	}

	public void setFeeSetId(Integer feeSetId) {
		this.feeSetId = feeSetId;
	}

	public String getFeeSetName() {
		return feeSetName;
	}

	public void setFeeSetName(String feeSetName) {
		this.feeSetName = feeSetName;
	}

	public Integer getPartnerID() {
		return partnerID;
	}

	public void setPartnerID(Integer partnerID) {
		this.partnerID = partnerID;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public Integer getMiniPileCount() {
		return miniPileCount;
	}

	public void setMiniPileCount(Integer miniPileCount) {
		this.miniPileCount = miniPileCount;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public Integer getStationId() {
		return stationId;
	}

	public void setStationId(Integer stationId) {
		this.stationId = stationId;
	}

	public Integer getStationCode() {
		return stationCode;
	}

	public void setStationCode(Integer stationCode) {
		this.stationCode = stationCode;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Integer getStationReleaseStatus() {
		return stationReleaseStatus;
	}

	public void setStationReleaseStatus(Integer stationReleaseStatus) {
		this.stationReleaseStatus = stationReleaseStatus;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public Integer getSpaceCount() {
		return spaceCount;
	}

	public void setSpaceCount(Integer spaceCount) {
		this.spaceCount = spaceCount;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Integer getBookingFlag() {
		return bookingFlag;
	}

	public void setBookingFlag(Integer bookingFlag) {
		this.bookingFlag = bookingFlag;
	}
	
	/**
	 * Demonstrates parsing a sample response with Gson and printing the station it contains.
	 */
	public static void main(String[] args) {
		GsonBuilder gsonBuilder = new GsonBuilder();
	    // A JsonResponse is no serializer, deserializer, instance creator or TypeAdapter, so Gson
	    // rejects it here with an IllegalArgumentException and the lines below are not reached.
	    gsonBuilder.registerTypeAdapter(JsonResponse.class, new JsonResponse<>());
	    Gson gson = gsonBuilder.create();
	    // The keys inside "data" match this class's field names, which is what Gson's default
	    // name-based mapping needs.
	    String str = "{\"errorCode\":0,\"data\":{\"stationId\":1,\"stationCode\":1500001," +
	    		"\"stationName\":\"特斯拉充电站\",\"address\":\"示例路1号示例大厦\",\"longitude\":\"30.0\"" +
	    		",\"latitude\":\"23.0\",\"tel\":\"100000000\",\"owner\":\"某先生\",\"stationReleaseStatus\":1,\"ext\":null,\"spaceCount\":3,\"lastUpdateTime\":\"2015-01-16 18:14:10.0\"}}";
	    // The raw JsonResponse class carries no type argument, so data would be read as a map,
	    // not as a ChargeStationVO.
	    JsonResponse<ChargeStationVO> resp= gson.fromJson(str, new JsonResponse().getClass());
	    // getData returns whatever object Gson built for the data key, typed here as
	    // ChargeStationVO.
	    ChargeStationVO cs= resp.getData();
	    
	    // The class has no toString of its own, so printing shows only Object's default class name
	    // and hash.
	    System.out.println(cs);
	}
}
