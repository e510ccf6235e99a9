/*
 * Links one sensor order to one controller order with a PutO2LimitRule, in the same shape as
 * GetO2LimitCondition.
 */
package com.dalmeto.drfish.bean;

public class PutO2LimitLinks {
	
	
	private String sensor_order;
	private String controllor_order;
	private PutO2LimitRule rule;
	
	public String getSensor_order() {
		return sensor_order;
	}
	public void setSensor_order(String sensor_order) {
		this.sensor_order = sensor_order;
	}
	public String getControllor_order() {
		return controllor_order;
	}
	public void setControllor_order(String controllor_order) {
		this.controllor_order = controllor_order;
	}
	public PutO2LimitRule getRule() {
		return rule;
	}
	public void setRule(PutO2LimitRule rule) {
		this.rule = rule;
	}
	
	
}
