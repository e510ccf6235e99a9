/*
 * Serializable registration record. It holds phone, name, address, mou_num, pond_num, per_mou_fish
 * and password as strings, plus kinds as a String array. It can be filled through the full
 * constructor or through setters, and toString prints every field.
 */
package com.dalmeto.drfish.bean;

import java.io.Serializable;
import java.util.Arrays;

public class RegisterInfo implements Serializable{

	/**
	 * Changing this value breaks deserialization of stored RegisterInfo objects.
	 */
	private static final long serialVersionUID = 2204579659913119205L;
	
	
	
	private String phone;
	private String name;
	private String address;
	private String mou_num;
	private String pond_num;
	private String kinds[];
	private String per_mou_fish;
	private String password;	
	
	/**
	 * Leaves every field null.
	 */
	public RegisterInfo(){}
	
	/**
	 * The kinds array is stored by reference, not copied, so later changes to the caller's array
	 * show up here.
	 */
	public RegisterInfo(String phone, String name, String address,
			String mou_num, String pond_num, String[] kinds,
			String per_mou_fish, String password) {
		super();
		this.phone = phone;
		this.name = name;
		this.address = address;
		this.mou_num = mou_num;
		this.pond_num = pond_num;
		this.kinds = kinds;
		this.per_mou_fish = per_mou_fish;
		this.password = password;
	}
		

	public String getPhone() {
		return phone;
	}



	public void setPhone(String phone) {
		this.phone = phone;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public String getAddress() {
		return address;
	}



	public void setAddress(String address) {
		this.address = address;
	}



	public String getMou_num() {
		return mou_num;
	}



	public void setMou_num(String mou_num) {
		this.mou_num = mou_num;
	}



	public String getPond_num() {
		return pond_num;
	}



	public void setPond_num(String pond_num) {
		this.pond_num = pond_num;
	}



	/**
	 * Returns the stored array itself, so callers can change its contents in place.
	 */
	public String[] getKinds() {
		return kinds;
	}



	
	public String getPassword() {
		return password;
	}



	public void setPassword(String password) {
		this.password = password;
	}



	/**
	 * Keeps the given array reference as it is.
	 */
	public void setKinds(String[] kinds) {
		this.kinds = kinds;
	}



	public String getPer_mou_fish() {
		return per_mou_fish;
	}



	public void setPer_mou_fish(String per_mou_fish) {
		this.per_mou_fish = per_mou_fish;
	}



	public static long getSerialversionuid() {
		return serialVersionUID;
	}



	@Override
	public String toString() {
		// The output is labelled RegisterBean. Arrays.toString lists the elements, so {"a","b"}
		// prints as [a, b] and a null array prints as null.
		return "RegisterBean [phone=" + phone + ", name=" + name + ", address="
				+ address + ", mou_num=" + mou_num + ", pond_num=" + pond_num
				+ ", kinds=" + Arrays.toString(kinds) + ", per_mou_fish="
				+ per_mou_fish + ", password=" + password + "]";
	}

}
