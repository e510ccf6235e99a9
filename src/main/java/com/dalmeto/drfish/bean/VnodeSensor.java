/*
 * Identifies one sensor for calibration by its nodeId, name and order, all kept as text. The class
 * only stores them and does no lookup or checking.
 */
package com.dalmeto.drfish.bean;

/**
 * 传感器校准Bean
 */
public class VnodeSensor {

	private String nodeId;
	private String name;
	private String order;
	
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	
}
