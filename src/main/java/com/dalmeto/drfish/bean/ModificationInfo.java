/*
 * Holds the fields of the breeding-info edit form, with every value, counts included, kept as a
 * String. The getters and setters only read and write their field with no parsing or checks, so
 * null and empty values pass through unchanged, and a field never set reads back as null.
 */
package com.dalmeto.drfish.bean;

/**
 * 修改养殖信息Bean. Has the fields of RegisterInfo without phone and password.
 */
public class ModificationInfo {

	private String name;
	private String address;
	private String mou_num;
	private String pond_num;
	private String per_mou_fish;
	/**
	 * The array is stored as given, not copied.
	 */
	private String[] kinds;
	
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
	public String getPer_mou_fish() {
		return per_mou_fish;
	}
	public void setPer_mou_fish(String per_mou_fish) {
		this.per_mou_fish = per_mou_fish;
	}
	public String[] getKinds() {
		return kinds;
	}
	public void setKinds(String[] kinds) {
		this.kinds = kinds;
	}
	
}
