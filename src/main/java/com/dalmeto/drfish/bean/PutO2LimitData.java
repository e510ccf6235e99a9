/*
 * Body for updating O2 limits: a list of PutO2LimitLinks and a list of PutO2LimitPlan. Unlike
 * GetO2LimitData, it has no name, nodeId or vnodeId.
 */
package com.dalmeto.drfish.bean;

import java.util.List;

public class PutO2LimitData {

	private List<PutO2LimitLinks> links;
	private List<PutO2LimitPlan> controllors_time_interval_on;
	
	public List<PutO2LimitPlan> getControllors_time_interval_on() {
		return controllors_time_interval_on;
	}
	public void setControllors_time_interval_on(
			List<PutO2LimitPlan> controllors_time_interval_on) {
		this.controllors_time_interval_on = controllors_time_interval_on;
	}
	public List<PutO2LimitLinks> getLinks() {
		return links;
	}
	public void setLinks(List<PutO2LimitLinks> links) {
		this.links = links;
	}
	
}
