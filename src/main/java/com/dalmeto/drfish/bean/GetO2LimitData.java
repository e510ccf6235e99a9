/*
 * Holds the fetched O2 limit settings for one node: name, nodeId, vnodeId, a list of
 * sensor-to-controller conditions and a list of per-controller time plans.
 */
package com.dalmeto.drfish.bean;

import java.util.List;

public class GetO2LimitData {

	private String name;
	private String nodeId;
	private String vnodeId;
	/**
	 * Each entry pairs a sensor order with a controller order and a rule.
	 */
	private List<GetO2LimitCondition> links;
	/**
	 * Each entry holds one controller order, its enable flag and its time intervals.
	 */
	private List<GetO2LimitPlan> controllors_time_interval_on;
	
	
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
	
	public List<GetO2LimitCondition> getLinks() {
		return links;
	}
	public void setLinks(List<GetO2LimitCondition> links) {
		this.links = links;
	}
	public List<GetO2LimitPlan> getControllors_time_interval_on() {
		return controllors_time_interval_on;
	}
	public void setControllors_time_interval_on(
			List<GetO2LimitPlan> controllors_time_interval_on) {
		this.controllors_time_interval_on = controllors_time_interval_on;
	}
	public String getVnodeId() {
		return vnodeId;
	}
	public void setVnodeId(String vnodeId) {
		this.vnodeId = vnodeId;
	}
	
	
}
