/*
 * Alarm bean that adds sensor id, alias, order, AI name and num to the BaseAlarmBean fields. All
 * of them are plain strings with no validation.
 */
package com.dalmeto.drfish.bean;

import com.dalmeto.drfish.base.BaseAlarmBean;

/*
 * 第二次分类，例AI1 AI2
 */
public class AlarmCatagorySecond extends BaseAlarmBean{
	private String sensorId;
	private String alias;
	private String order;
	private String aiName;
	private String num;
	
	/**
	 * The getters return whatever was last set, or null if nothing was.
	 */
	public String getSensorId() {
		return sensorId;
	}
	public void setSensorId(String sensorId) {
		this.sensorId = sensorId;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getAiName() {
		return aiName;
	}
	public void setAiName(String aiName) {
		this.aiName = aiName;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	
}
