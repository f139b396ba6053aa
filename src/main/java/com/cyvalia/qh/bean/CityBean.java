/*
 * Holds one city as name and value strings. picUrl and parentCode can be set but have no getters.
 */
package com.cyvalia.qh.bean;


/**
 * 描述：城市 (10200)
 */
public class CityBean {
	private String name;
	private String value;
	private String picUrl;
	private String parentCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
}
