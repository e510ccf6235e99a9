/*
 * Carries one sensor's real-time reading as an entry of the sensors array in RealData: its
 * identity (_id, name, alias, order), display unit, state, latest value with its update time, and
 * its two limits. Every getter and setter only reads or writes its own field, with no parsing or
 * validation, so any field never set stays null.
 */
package com.dalmeto.drfish.bean;

/**
 * 实时数据传感器Bean
 */
public class RealDataSensors {

	/**
	 * _id is the sensor id.
	 */
	private String _id;
	private String name;
	private String alias;
	private String order;
	private String unit;
	private String state;
	/**
	 * Numbers are kept as text, so value, high_limit and low_limit need parsing before any math.
	 */
	private String value;
	private String latest_update;
	/**
	 * The limits are separate from value, and comparing a reading with them needs all three parsed
	 * first. Any of the three may be null.
	 */
	private String high_limit;
	private String low_limit;
	
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getLatest_update() {
		return latest_update;
	}
	public void setLatest_update(String latest_update) {
		this.latest_update = latest_update;
	}
	public String getHigh_limit() {
		return high_limit;
	}
	public void setHigh_limit(String high_limit) {
		this.high_limit = high_limit;
	}
	public String getLow_limit() {
		return low_limit;
	}
	public void setLow_limit(String low_limit) {
		this.low_limit = low_limit;
	}
	
}
