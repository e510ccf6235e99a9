/*
 * One entry of the url config, filled by UrlConfigManager.findURL. Only netType and url can be
 * read back; key and expires are stored but have no getter.
 */
package com.dalmeto.drfish.net;

/**
 * 一条请求地址的配置：key、url、请求方式(get post put delete)和缓存时间
 */
public class URLData {

	/**配置文件中的apiKey*/
	private String key;
	/**缓存时间，暂不使用*/
	private long expires;
	/**请求方式，小写：get post put delete*/
	private String netType;
	/**请求地址*/
	private String url;

	public URLData() {

	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
