/*
 * Copies every property of a library Cookie into plain fields at construction, so the copy can be
 * written with Java serialization and later stand in for the cookie it came from. All the getters
 * return the copied values; only isExpired computes anything. Later changes made through the
 * source cookie's own setters do not reach this copy.
 */
package com.dalmeto.drfish.net;

import org.apache.http.cookie.Cookie;

import java.io.Serializable;
import java.util.Date;

/**
 * 可序列化的cookie，复制一个Cookie的各项值，用于保存到本地
 */
public class SerializableCookie implements Cookie, Serializable {

	/**
	 * Fixed at 1 so saved cookies still deserialize after the class is recompiled. Changing it
	 * makes copies saved earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private String comment;
	private String commentURL;
	private Date expiryDate;
	private boolean persistent;
	private String domain;
	private String path;
	private int[] ports;
	private boolean secure;
	private int version;

	public SerializableCookie(Cookie cookie) {
		name = cookie.getName();
		value = cookie.getValue();
		comment = cookie.getComment();
		commentURL = cookie.getCommentURL();
		expiryDate = cookie.getExpiryDate();
		persistent = cookie.isPersistent();
		domain = cookie.getDomain();
		path = cookie.getPath();
		ports = cookie.getPorts();
		secure = cookie.isSecure();
		version = cookie.getVersion();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public String getCommentURL() {
		return commentURL;
	}

	@Override
	public Date getExpiryDate() {
		return expiryDate;
	}

	@Override
	public boolean isPersistent() {
		return persistent;
	}

	@Override
	public String getDomain() {
		return domain;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public int[] getPorts() {
		return ports;
	}

	@Override
	public boolean isSecure() {
		return secure;
	}

	@Override
	public int getVersion() {
		return version;
	}

	/**
	 * 没有过期时间的cookie不会过期
	 */
	@Override
	public boolean isExpired(Date date) {
		// Expired when the expiry time is at or before date. With an expiry of 1000 ms, a date of
		// 1000 ms returns true and a date of 999 ms returns false. A null date also returns false.
		return expiryDate != null && date != null && expiryDate.getTime() <= date.getTime();
	}
}
