/*
 * Plain holder for one alarm detail record: sensor name and alias, order, vnode id and name, and
 * time.
 */
package com.dalmeto.drfish.bean;

public class AlarmServiceDetailBean {

	private String sensor_name;
	private String sensor_alias;
	private String order;
	private String vnode_id;
	private String vnode_name;
	/**
	 * Time is kept as a raw String and is never parsed here, so any formatting or comparison is
	 * left to the caller.
	 */
	private String time;
	
	public String getSensor_name() {
		return sensor_name;
	}
	public void setSensor_name(String sensor_name) {
		this.sensor_name = sensor_name;
	}
	public String getSensor_alias() {
		return sensor_alias;
	}
	public void setSensor_alias(String sensor_alias) {
		this.sensor_alias = sensor_alias;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getVnode_id() {
		return vnode_id;
	}
	public void setVnode_id(String vnode_id) {
		this.vnode_id = vnode_id;
	}
	public String getVnode_name() {
		return vnode_name;
	}
	public void setVnode_name(String vnode_name) {
		this.vnode_name = vnode_name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	
}
