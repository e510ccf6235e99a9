/*
 * Holds the master password, the helper's username and password, and the helper's UserInfo; all
 * are plain fields with no checks.
 */
package com.dalmeto.drfish.bean;

public class UserInfoAll {

	private String master_password;
	private String helper_username;
	private String helper_password;
	private UserInfo helper_info;
	
	public String getMaster_password() {
		return master_password;
	}
	public void setMaster_password(String master_password) {
		this.master_password = master_password;
	}
	public String getHelper_username() {
		return helper_username;
	}
	public void setHelper_username(String helper_username) {
		this.helper_username = helper_username;
	}
	public String getHelper_password() {
		return helper_password;
	}
	public void setHelper_password(String helper_password) {
		this.helper_password = helper_password;
	}
	/**
	 * Returns null until setHelper_info is called with a UserInfo.
	 */
	public UserInfo getHelper_info() {
		return helper_info;
	}
	public void setHelper_info(UserInfo helper_info) {
		this.helper_info = helper_info;
	}
	
}
