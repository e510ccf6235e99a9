/*
 * Holds the decoded outer envelope of a server reply. hasSuccess tests only error_code, so a reply
 * whose code is 0 counts as success whatever data holds.
 */
package com.dalmeto.drfish.net;

/**
 * 服务器返回的数据外壳：{"error_code":0,"error_message":"","data":...,"pre":{...}}
 * data无论是数组还是对象，都以json文本保存
 */
public class Response {

	/**错误码，0表示成功*/
	private int error_code;
	/**错误信息*/
	private String error_message;
	/**数据，json文本*/
	private String data;

	/**
	 * 请求是否成功
	 */
	public boolean hasSuccess() {
		// An envelope that has no error_code leaves the int at its default 0, which also reads as
		// success.
		return error_code == 0;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
