package com.dalmeto.drfish.bean;

/**
 * 推送告警消息Bean
 */
public class AlarmServiceBean {

	/**
	 * time is text in the form yyyy-MM-dd HH:mm:ss.
	 */
	private String time;
	private String desc;
	/**
	 * "alarm", "show" or "notify".
	 */
	private String kind;
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	
}
