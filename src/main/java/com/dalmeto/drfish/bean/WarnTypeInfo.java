package com.dalmeto.drfish.bean;

/**
 * 告警列表显示Bean
 */
public class WarnTypeInfo {

	/**
	 * shortId is the node id and longId the pond (vnode) id.
	 */
	private String shortId;
	private String longId;
	private String alarmPoolName;
	/**
	 * Holds the category "0" to "4" or, in the pond detail list, the title text.
	 */
	private String alarmType;
	private String alarmInfo;
	private String alarmSolve;
	/**
	 * The "low"/"high" type of a category "4" alarm, otherwise empty.
	 */
	private String type;
	
	public String getShortId() {
		return shortId;
	}
	public void setShortId(String shortId) {
		this.shortId = shortId;
	}
	public String getLongId() {
		return longId;
	}
	public void setLongId(String longId) {
		this.longId = longId;
	}
	public String getAlarmPoolName() {
		return alarmPoolName;
	}
	public void setAlarmPoolName(String alarmPoolName) {
		this.alarmPoolName = alarmPoolName;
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
	public String getAlarmSolve() {
		return alarmSolve;
	}
	public void setAlarmSolve(String alarmSolve) {
		this.alarmSolve = alarmSolve;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	@Override
	public String toString() {
		return "WarnTypeInfo [shortId=" + shortId + ", longId=" + longId
				+ ", alarmPoolName=" + alarmPoolName + ", alarmType=" + alarmType
				+ ", alarmInfo=" + alarmInfo + ", alarmSolve=" + alarmSolve
				+ ", type=" + type + "]";
	}
	
}
