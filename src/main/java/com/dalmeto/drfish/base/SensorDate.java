package com.dalmeto.drfish.base;

/*
 * 传感器历史数据，一个时间点一个值
 */
public class SensorDate implements Comparable<SensorDate> {

	/**
	 * time is epoch milliseconds and value the reading, both kept as text, so parse them before
	 * any math.
	 */
	private String time;
	private String value;
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Orders by time, oldest first. time is compared as a number, not as text.
	 */
	@Override
	public int compareTo(SensorDate another) {
		return Long.valueOf(time).compareTo(Long.valueOf(another.time));
	}
	
}
