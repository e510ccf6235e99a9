package com.dalmeto.drfish.bean;

/**
 * 塘口(虚拟节点)数据Bean
 */
public class VnodeData {

	private String name;
	private String nodeId;
	private String vnodeId;
	/**
	 * "true" or "false": whether the node is online.
	 */
	private String state;
	/**
	 * alarms, sensors and controllors each hold a JSON array as text.
	 */
	private String alarms;
	private String sensors;
	private String controllors;
	/**
	 * Whether the row of this pond is expanded. It is a public field and starts false.
	 */
	public boolean isExpend;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public String getVnodeId() {
		return vnodeId;
	}
	public void setVnodeId(String vnodeId) {
		this.vnodeId = vnodeId;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getAlarms() {
		return alarms;
	}
	public void setAlarms(String alarms) {
		this.alarms = alarms;
	}
	public String getSensors() {
		return sensors;
	}
	public void setSensors(String sensors) {
		this.sensors = sensors;
	}
	public String getControllors() {
		return controllors;
	}
	public void setControllors(String controllors) {
		this.controllors = controllors;
	}
	
}
