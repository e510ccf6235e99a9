package com.dalmeto.drfish.bean;

/**
 * 告警分类Bean
 */
public class FishAlarm {

	/**
	 * "0" to "4"; the category decides which AlarmCatagory bean the child array holds.
	 */
	private String category;
	private String name;
	/**
	 * The child array arrives as JSON text: under data in the per-pond alarms, under nodes in
	 * the all-categories list. Either stays null when its key is missing.
	 */
	private String data;
	private String nodes;
	
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getNodes() {
		return nodes;
	}
	public void setNodes(String nodes) {
		this.nodes = nodes;
	}
	
}
