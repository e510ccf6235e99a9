/*
 * Receives a request's result: response data, or error messages and codes.
 */
package com.dalmeto.drfish.net;

public interface RequestCallback {
    void  onSuccess(String strJson);
    void onFail(String errorMsg, int errorCode, String errorMsgPre,
                int errorCodePre);
}
