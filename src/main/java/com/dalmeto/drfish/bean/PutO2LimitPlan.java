/*
 * Controller schedule for updates: controller order, enable flag and intervals. It reuses
 * GetO2LimitTimeInterval for the interval entries.
 */
package com.dalmeto.drfish.bean;

import java.util.List;

public class PutO2LimitPlan {

	private String controllor_order;
	/**
	 * Defaults to false until set.
	 */
	private boolean enable;
	private List<GetO2LimitTimeInterval> intervals;
	public String getControllor_order() {
		return controllor_order;
	}
	public void setControllor_order(String controllor_order) {
		this.controllor_order = controllor_order;
	}
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public List<GetO2LimitTimeInterval> getIntervals() {
		return intervals;
	}
	public void setIntervals(List<GetO2LimitTimeInterval> intervals) {
		this.intervals = intervals;
	}
	
}
