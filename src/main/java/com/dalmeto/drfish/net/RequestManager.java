/*
 * Each screen owns one manager. Every request it creates is recorded through the synchronized
 * addRequest, and cancelRequest aborts them all and empties the list. The manager only records
 * requests; running them is up to the caller. Add and cancel share one lock, so no request can be
 * added while the list is being walked.
 */
package com.dalmeto.drfish.net;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求管理器：每个界面一个，记下它发出的请求，界面销毁时统一取消
 */
public class RequestManager {

	/**所属界面，可以为null*/
	private Context mContext;
	/**本管理器创建的请求*/
	private List<HttpRequest> mRequestList = new ArrayList<HttpRequest>();

	/**
	 * 只保存引用，界面的onCreate调用它时还未执行super.onCreate
	 */
	public RequestManager(Context context) {
		mContext = context;
	}

	/**
	 * 创建带参数列表的请求并记录
	 */
	public HttpRequest createRequest(URLData urlData, List<RequestParameter> params, RequestCallback requestCallback) {
		HttpRequest request = new HttpRequest(urlData, params, requestCallback);
		addRequest(request);
		return request;
	}

	/**
	 * 创建带json数据的请求并记录
	 */
	public HttpRequest createRequest(URLData urlData, String strJson, RequestCallback requestCallback) {
		HttpRequest request = new HttpRequest(urlData, strJson, requestCallback);
		addRequest(request);
		return request;
	}

	private synchronized void addRequest(HttpRequest request) {
		mRequestList.add(request);
	}

	/**
	 * 取消本管理器创建的所有请求；还没开始执行的请求没有HttpUriRequest，跳过
	 */
	public synchronized void cancelRequest() {
		for (HttpRequest request : mRequestList) {
			HttpUriRequest uriRequest = request.getRequest();
			if (uriRequest != null) {
				try {
					// An abort that is not supported is only logged, so the loop still reaches the
					// remaining requests.
					uriRequest.abort();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
			}
		}
		// Clearing after the walk lets the same manager keep working. Requests created later go
		// into an empty list, and a second cancel with nothing new added does nothing.
		mRequestList.clear();
	}
}
