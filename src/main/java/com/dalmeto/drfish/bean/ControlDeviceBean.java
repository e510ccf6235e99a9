/*
 * Plain holder that pairs a device name with its order string.
 */
package com.dalmeto.drfish.bean;

public class ControlDeviceBean {

	private String deviceName;
	private String order;
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	
}
