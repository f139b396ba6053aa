/*
 * Holds one charging pile's station key, pile key, pile number, status, address and spec as plain
 * strings, with a getter and setter for each and no checks. Implementing Serializable lets
 * instances travel in Intent extras or Bundles.
 */
package com.cyvalia.qh.bean;

import java.io.Serializable;

/**
 * 描述：充电桩
 */
public class ChargingPileBean implements Serializable
{
	private String pkStation;//充电站主键
	private String pkStake;//充电桩主键
	private String stakeNo;//充电桩编号
	/**
	 * Status is stored as raw text; nothing here checks or maps its values.
	 */
	private String chargeStatus;//充电桩状态
	private String address;//地址
	private String spec;//规格
	
	public String getAddress()
	{
		return address;
	}
	public void setAddress(String address)
	{
		this.address = address;
	}
	public String getChargeStatus()
	{
		return chargeStatus;
	}
	public void setChargeStatus(String chargeStatus)
	{
		this.chargeStatus = chargeStatus;
	}
	public String getPkStake()
	{
		return pkStake;
	}
	public void setPkStake(String pkStake)
	{
		this.pkStake = pkStake;
	}
	public String getPkStation()
	{
		return pkStation;
	}
	public void setPkStation(String pkStation)
	{
		this.pkStation = pkStation;
	}
	public String getSpec()
	{
		return spec;
	}
	public void setSpec(String spec)
	{
		this.spec = spec;
	}
	public String getStakeNo()
	{
		return stakeNo;
	}
	public void setStakeNo(String stakeNo)
	{
		this.stakeNo = stakeNo;
	}
	
}
