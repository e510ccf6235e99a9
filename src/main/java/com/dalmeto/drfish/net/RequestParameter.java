/*
 * Name/value pair set once by the constructor and exposed only through getters.
 */
package com.dalmeto.drfish.net;

/**
 * 请求参数：名称和值
 */
public class RequestParameter {

	private String name;
	/**值可以为null*/
	private String value;

	public RequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
