/*
 * Walks the compiled url.xml with a pull parser and stops at the first Node start tag whose key
 * attribute equals apiKey. It builds a URLData from that tag's attributes. Each call parses from
 * the start again, and nothing is cached between calls.
 */
package com.dalmeto.drfish.net;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import com.dalmeto.drfish.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * 从res/xml/url.xml中按apiKey查找请求地址配置
 * 每条配置为一个Node节点：key、expires、netType、url
 */
public class UrlConfigManager {

	private static final String NODE_NAME = "Node";

	private UrlConfigManager() {

	}

	/**
	 * 按apiKey查找配置，找不到或读取出错时返回null
	 */
	public static URLData findURL(Activity activity, String apiKey) {
		if (activity == null || apiKey == null) {
			return null;
		}
		XmlResourceParser parser = activity.getResources().getXml(R.xml.url);
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && NODE_NAME.equals(parser.getName())) {
					// Matching is exact and case-sensitive. If several Nodes share a key, the
					// first one in the file wins.
					if (apiKey.equals(parser.getAttributeValue(null, "key"))) {
						URLData urlData = new URLData();
						urlData.setKey(apiKey);
						String expires = parser.getAttributeValue(null, "expires");
						// A missing expires becomes 0. A value that is not a number throws, and
						// the catch turns that into a null result.
						urlData.setExpires(expires == null ? 0 : Long.parseLong(expires));
						urlData.setNetType(parser.getAttributeValue(null, "netType"));
						urlData.setUrl(parser.getAttributeValue(null, "url"));
						return urlData;
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the parser on every exit, including the early return
			// after a match.
			parser.close();
		}
		return null;
	}
}
