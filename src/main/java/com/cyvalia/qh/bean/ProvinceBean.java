/*
 * Holds one province as strings. Being Serializable, it can be passed whole in an Intent or a
 * Bundle.
 */
package com.cyvalia.qh.bean;

import java.io.Serializable;

/**
 * 描述：省份 (10200); cityString keeps its city list as JSON text
 */
public class ProvinceBean implements Serializable {
	private String name;
	private String value;
	private String picUrl;
	private String parentCode;
	private String cityString;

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

	public String getCityString() {
		return cityString;
	}

	/**
	 * The cities stay as unparsed JSON text; a reader parses cityString when it needs them, and
	 * null means it was never set.
	 */
	public void setCityString(String cityString) {
		this.cityString = cityString;
	}
}
