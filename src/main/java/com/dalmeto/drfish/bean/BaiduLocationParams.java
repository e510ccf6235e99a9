/*
 * Constant holder for the map geocoding call and for location hand-off.
 */
package com.dalmeto.drfish.bean;

public class BaiduLocationParams {

	// 百度调用坐标接口的ak常量
	public static final String BAIDU_AK = "YOUR_BAIDU_AK";
	/**
	 * 百度调用坐标接口的url地址
	 */
	public static final String BAIDU_URL = "http://api.map.baidu.com/geocoder/v2/?ak=";
	
	/**
	 * 定位成功后的跳转action
	 */
	public static final String LOCATION_ACTION = "locationAction";
	/**
	 * 从地图上得到的定位信息
	 */
	public static final String LOCATION = "location";
}
