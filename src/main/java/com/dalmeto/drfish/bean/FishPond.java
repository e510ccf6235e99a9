package com.dalmeto.drfish.bean;

/**
 * 塘口告警Bean
 */
public class FishPond {

	private String name;
	private String nodeId;
	private String vnodeId;
	/**
	 * All alarms of the pond arrive in this one String as a JSON array of FishAlarm.
	 */
	private String alarms;
	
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
	public String getAlarms() {
		return alarms;
	}
	public void setAlarms(String alarms) {
		this.alarms = alarms;
	}
	
}
