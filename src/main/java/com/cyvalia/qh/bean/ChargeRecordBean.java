/*
 * Holds one charge record as strings, filled through its setters. submitDate, payDate, endTime,
 * unitPrice, payType, rate and count have setters only, so this class gives no way to read them
 * back.
 */
package com.cyvalia.qh.bean;


/**
 * 描述：充电记录 (one order of the 10301 list)
 */
public class ChargeRecordBean {
	private String orderId;
	private String status;
	private String submitDate;
	private String payDate;
	/**
	 * Prices and times are kept as text exactly as set, so any sum or comparison needs parsing
	 * first. Each getter returns null until its setter has run.
	 */
	private String orderPrice;
	private String startTime;
	private String endTime;
	private String chargeTime;
	private String unitPrice;
	private String payType;
	private String rate;
	private String count;
	private String stationName;
	private String address;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getChargeTime() {
		return chargeTime;
	}

	public void setChargeTime(String chargeTime) {
		this.chargeTime = chargeTime;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setCount(String count) {
		this.count = count;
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
}
