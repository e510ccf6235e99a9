/*
 * Bundles the four values of one share action: local image path, text, title and link. All are
 * plain strings with setters that check nothing, and any field left unset reads back as null.
 */
package com.dalmeto.drfish.model;

/**
 * 分享内容：图片、文字、标题、链接
 */
public class ShareModel {

	/**图片地址（本地路径）*/
	private String imageUrl;
	/**分享文字*/
	private String text;
	/**标题*/
	private String title;
	/**链接*/
	private String url;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
