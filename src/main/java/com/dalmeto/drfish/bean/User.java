/*
 * Holds the token returned by login; it is null until setToken is called.
 */
package com.dalmeto.drfish.bean;

/**
 * 登录返回的用户Bean
 */
public class User {

	private String token;
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
}
