package com.dalmeto.drfish.bean;

/**
 * 登录Bean
 */
public class LoginBean {

	private String username;
	/**
	 * password is sent as its MD5, as set by the caller.
	 */
	private String password;
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
}
