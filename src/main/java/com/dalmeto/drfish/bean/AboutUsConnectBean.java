/*
 * Serializable holder for a contact entry: an int image value, a text label and the contact
 * method. It can be built through the full constructor or through the no-argument constructor plus
 * setters.
 */
package com.dalmeto.drfish.bean;

import java.io.Serializable;

public class AboutUsConnectBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int imageSource;
	private String textInfo;
	private String connectWay;
	
	/**
	 * Leaves imageSource at 0 and both strings null until they are set.
	 */
	public AboutUsConnectBean(){
		super();
	}

	public AboutUsConnectBean(int imageSource, String textInfo,
			String connectWay) {
		super();
		this.imageSource = imageSource;
		this.textInfo = textInfo;
		this.connectWay = connectWay;
	}

	public int getImageSource() {
		return imageSource;
	}

	public void setImageSource(int imageSource) {
		this.imageSource = imageSource;
	}

	public String getTextInfo() {
		return textInfo;
	}

	public void setTextInfo(String textInfo) {
		this.textInfo = textInfo;
	}

	public String getConnectWay() {
		return connectWay;
	}

	public void setConnectWay(String connectWay) {
		this.connectWay = connectWay;
	}
	
	
}
