package com.dalmeto.drfish.bean;

/**
 * One of the four time slots (index 0 to 3). start and end are "H:m" text, and an empty slot has
 * "" for both.
 */
public class GetO2LimitTimeInterval {

	private int index;
	private String start;
	private String end;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	
}
