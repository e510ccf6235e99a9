package com.dalmeto.drfish.bean;

import com.dalmeto.drfish.base.BaseAlarmBean;

/*
 * 第四次分类，数据告警(过低/过高)
 */
public class AlarmCatagoryFourth extends BaseAlarmBean {

	private String alias;
	/**
	 * order is a String, like AlarmCatagorySecond.order.
	 */
	private String order;
	private String aiName;
	/**
	 * "low" or "high". It stays null when the key is missing.
	 */
	private String type;
	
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
