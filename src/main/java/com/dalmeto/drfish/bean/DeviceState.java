/*
 * Plain holder for a device's name, node id, vnode id and controllors value.
 */
package com.dalmeto.drfish.bean;

/**
 * 设备状态Bean
 */

public class DeviceState {
	private String name;
	private String nodeId;
	/**
	 * controllors is a single String rather than a list, so any structure inside it must be parsed
	 * by the caller.
	 */
	private String controllors;
	private String vnodeId;
	
	public String getVnodeId() {
		return vnodeId;
	}
	public void setVnodeId(String vnodeId) {
		this.vnodeId = vnodeId;
	}
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public String getControllors() {
		return controllors;
	}
	public void setControllors(String controllors) {
		this.controllors = controllors;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
