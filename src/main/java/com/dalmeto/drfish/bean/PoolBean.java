/*
 * Serializable holder for one pond's list entry. It stores the pond name and state, the alarm
 * flag, time, device, type, info and value, the detailed alarm text, the real-time marker, and the
 * short and long IDs. Every member is a plain getter or setter with no validation or derived
 * values.
 */
package com.dalmeto.drfish.bean;

import java.io.Serializable;

/**
 * 
 * 功能：用来存放池塘名称，状态和最新报警时间
 * 
 */
public class PoolBean implements Serializable{

	/**
	 * Changing this value makes previously serialized PoolBean instances fail to deserialize.
	 */
	private static final long serialVersionUID = 6552061139264522129L;
	// 别名
	private String fishPoolName;
	// 状态
	private String scState;
	// 报警状态
	private int alarmBoolean;
	// 报警时间
	private String alarmTime;
	// 报警设备
	private String alarmCezn;
	// 报警类型名
	private String alarmType;
	// 报警信息
	private String alarmInfo;
	// 报警档位的数字
	private Integer alarmValue;
	//详细报警信息
	private String realTimeAlarmDetails;
	/**
	 * 是否是实时
	 */
	private String realTimeAlarm;
	/**
	 * 短ID
	 */
	private String shortId;
	/**
	 * 长ID
	 */
	private String longId;
	
	
	/**
	 * Static accessor that returns the fixed serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * @return the realTimeAlarmDetails
	 */
	public String getRealTimeAlarmDetails() {
		return realTimeAlarmDetails;
	}

	/**
	 * @param realTimeAlarmDetails the realTimeAlarmDetails to set
	 */
	public void setRealTimeAlarmDetails(String realTimeAlarmDetails) {
		this.realTimeAlarmDetails = realTimeAlarmDetails;
	}

	public String getFishPoolName() {
		return fishPoolName;
	}

	public void setFishPoolName(String scName) {
		this.fishPoolName = scName;
	}

	public String getScState() {
		return scState;
	}

	public void setScState(String scState) {
		this.scState = scState;
	}
	
	/**
	 * An int that stays 0 until setAlarmBoolean is called.
	 */
	public int getAlarmBoolean() {
		return alarmBoolean;
	}

	public void setAlarmBoolean(int alarmBoolean) {
		this.alarmBoolean = alarmBoolean;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getAlarmCezn() {
		return alarmCezn;
	}

	public void setAlarmCezn(String alarmCezn) {
		this.alarmCezn = alarmCezn;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getAlarmInfo() {
		return alarmInfo;
	}

	public void setAlarmInfo(String alarmInfo) {
		this.alarmInfo = alarmInfo;
	}

	/**
	 * alarmValue is an Integer and may be null; unboxing a null result into an int throws
	 * NullPointerException.
	 */
	public Integer getAlarmValue() {
		return alarmValue;
	}

	public void setAlarmValue(Integer alarmValue) {
		this.alarmValue = alarmValue;
	}

	/**
	 * realTimeAlarm is a String, not a boolean, so callers must compare its text.
	 */
	public String getRealTimeAlarm() {
		return realTimeAlarm;
	}

	public void setRealTimeAlarm(String realTimeAlarm) {
		this.realTimeAlarm = realTimeAlarm;
	}

	public String getShortId() {
		return shortId;
	}

	/**
	 * The argument, named nodeId, is stored as shortId.
	 */
	public void setShortId(String nodeId) {
		this.shortId = nodeId;
	}

	public String getLongId() {
		return longId;
	}

	/**
	 * The argument, named vnodeId, is stored as longId.
	 */
	public void setLongId(String vnodeId) {
		this.longId = vnodeId;
	}

}
