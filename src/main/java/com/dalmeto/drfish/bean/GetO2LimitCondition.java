/*
 * Links one sensor order to one controller order under a GetO2LimitRule; all three stay null until
 * set.
 */
package com.dalmeto.drfish.bean;

public class GetO2LimitCondition {

	private String sensor_order;
	private String controllor_order;
	private GetO2LimitRule rule;
	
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
	public GetO2LimitRule getRule() {
		return rule;
	}
	public void setRule(GetO2LimitRule rule) {
		this.rule = rule;
	}
}
