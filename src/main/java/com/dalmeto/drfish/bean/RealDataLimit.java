/*
 * Holds one sensor's alarm limits, keyed by alias and order. The setters store the text as given,
 * with no parsing and no check on how the two limits relate.
 */
package com.dalmeto.drfish.bean;

/**
 * 传感器上下限Bean
 */
public class RealDataLimit {

	private String alias;
	/**
	 * Both limits are kept as text.
	 */
	private String high_limit;
	private String low_limit;
	private String order;
	
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getHigh_limit() {
		return high_limit;
	}
	public void setHigh_limit(String high_limit) {
		this.high_limit = high_limit;
	}
	public String getLow_limit() {
		return low_limit;
	}
	public void setLow_limit(String low_limit) {
		this.low_limit = low_limit;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	
}
