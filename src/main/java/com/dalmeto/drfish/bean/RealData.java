package com.dalmeto.drfish.bean;

/**
 * 实时数据Bean
 */
public class RealData {

	/**
	 * All sensors arrive in this one String as a JSON array of RealDataSensors.
	 */
	private String sensors;
	
	public String getSensors() {
		return sensors;
	}
	public void setSensors(String sensors) {
		this.sensors = sensors;
	}
	
}
