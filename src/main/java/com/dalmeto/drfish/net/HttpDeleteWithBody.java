/*
 * Extends the entity-enclosing base class so a DELETE request can carry a body. getMethod reports
 * DELETE to the HTTP client.
 */
package com.dalmeto.drfish.net;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * 可以携带请求体的DELETE请求
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

	public static final String METHOD_NAME = "DELETE";

	/**
	 * 地址不合法时抛出IllegalArgumentException
	 */
	public HttpDeleteWithBody(String url) {
		super();
		setURI(URI.create(url));
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
}
