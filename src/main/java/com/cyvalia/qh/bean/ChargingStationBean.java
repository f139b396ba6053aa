/*
 * Holds one charging station as strings. Because it is Serializable, a whole station can travel in
 * an Intent extra or a Bundle. openFlag, freePrice, busy and free have setters only, while the
 * rest can be read back.
 */
package com.cyvalia.qh.bean;

import java.io.Serializable;

/**
 * 描述：充电站 (one station of the 10201 list; coordinateX / coordinateY as the screen keeps them)
 */
public class ChargingStationBean implements Serializable {
	/**
	 * pkStation is the station key; each field stays null until its setter is called.
	 */
	private String pkStation;
	private String stationName;
	private String address;
	private String openFlag;
	private String price;
	private String freePrice;
	private String busy;
	private String free;
	/**
	 * distance is kept as text in whatever form the setter received, so ordering stations by
	 * distance needs parsing first.
	 */
	private String distance;
	private String coordinateX;
	private String coordinateY;
	/**
	 * freeCount and useCount are counts held as strings; a caller that compares or adds them
	 * parses them first.
	 */
	private String freeCount;
	private String useCount;
	private String locationType;

	public String getPkStation() {
		return pkStation;
	}

	public void setPkStation(String pkStation) {
		this.pkStation = pkStation;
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

	public void setOpenFlag(String openFlag) {
		this.openFlag = openFlag;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setFreePrice(String freePrice) {
		this.freePrice = freePrice;
	}

	public void setBusy(String busy) {
		this.busy = busy;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCoordinateX() {
		return coordinateX;
	}

	public void setCoordinateX(String coordinateX) {
		this.coordinateX = coordinateX;
	}

	public String getCoordinateY() {
		return coordinateY;
	}

	public void setCoordinateY(String coordinateY) {
		this.coordinateY = coordinateY;
	}

	public String getFreeCount() {
		return freeCount;
	}

	public void setFreeCount(String freeCount) {
		this.freeCount = freeCount;
	}

	public String getUseCount() {
		return useCount;
	}

	public void setUseCount(String useCount) {
		this.useCount = useCount;
	}

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}
}
