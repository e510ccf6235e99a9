/*
 * Pairs a GetO2LimitDay with a list of GetO2LimitTimeInterval entries; both are null until set.
 */
package com.dalmeto.drfish.bean;

import java.util.List;

public class SetO2LimitPlan {

	private GetO2LimitDay day;
	private List<GetO2LimitTimeInterval> timeInterval;
	public List<GetO2LimitTimeInterval> getTimeInterval() {
		return timeInterval;
	}
	public void setTimeInterval(List<GetO2LimitTimeInterval> timeInterval) {
		this.timeInterval = timeInterval;
	}
	public GetO2LimitDay getDay() {
		return day;
	}
	public void setDay(GetO2LimitDay day) {
		this.day = day;
	}
	
}
