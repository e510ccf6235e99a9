package com.dalmeto.drfish.bean;

import com.dalmeto.drfish.base.BaseAlarmBean;

/*
 * 第三次分类，控制设备(DO)告警
 */
public class AlarmCatagoryThird extends BaseAlarmBean {

	/**
	 * Adds the controller's alias and aiName to the fields inherited from BaseAlarmBean.
	 */
	private String alias;
	private String aiName;
	
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getAiName() {
		return aiName;
	}
	public void setAiName(String aiName) {
		this.aiName = aiName;
	}
	
}
