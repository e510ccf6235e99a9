/*
 * Pairs a contact's name and phone number as plain text. Neither setter checks the format, so
 * empty or null values are stored as given.
 */
package com.dalmeto.drfish.bean;

/**
 * 联系人信息Bean
 */
public class UserInfo {

	private String name;
	private String phone;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
}
