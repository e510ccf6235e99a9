package com.dalmeto.drfish.base;

/*
 * 告警分类的公共变量，各分类Bean继承此类
 */
public abstract class BaseAlarmBean {

	/**
	 * nodeId is the node (device) id, vnodeId the pond id, name the pond name and desc the
	 * alarm text. Each stays null when its key is missing.
	 */
	private String nodeId;
	private String vnodeId;
	private String name;
	private String desc;
	
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public String getVnodeId() {
		return vnodeId;
	}
	public void setVnodeId(String vnodeId) {
		this.vnodeId = vnodeId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
}
