package com.dalmeto.drfish.bean;

/**
 * 控制设备状态Bean
 */
public class DeviceStateControls {

	private String name;
	private String alias;
	/**
	 * on, off, ing_o, ing_c, exception-on or exception-off.
	 */
	private String state;
	/**
	 * "remote" or another source of the last switch.
	 */
	private String from;
	/**
	 * enable is false until set.
	 */
	private boolean enable;
	private String order;
	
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
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	
}
