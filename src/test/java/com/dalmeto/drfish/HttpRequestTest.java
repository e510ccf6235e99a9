/*
 * Exercises HttpRequest and its RequestCallback without the UI: each test builds a request from a
 * URLData, runs it on DefaultThreadPool and waits for one line to be added to results. Success
 * lines start with "ok ", and failures are written as "errorCode errorMsg errorCodePre
 * errorMsgPre". The routes on the local PondServer return data, an API error, non-JSON bytes or an
 * empty body, and the last test starts no server at all, so each outcome can be checked from the
 * error codes.
 */
package com.dalmeto.drfish;

import static org.junit.Assert.assertEquals;

import android.os.Handler;

import com.dalmeto.drfish.net.DefaultThreadPool;
import com.dalmeto.drfish.net.HttpRequest;
import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.net.RequestParameter;
import com.dalmeto.drfish.net.URLData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.PondServer;

/** HttpRequest against the stand-in: the envelope's success, its error and pre codes, no server. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private final AppDriver app = new AppDriver();
    /**
     * Each callback appends exactly one string, so tests read the result of their n-th request at
     * index n.
     */
    private final List<String> results = new ArrayList<String>();

    @After
    public void tearDown() {
        app.stop();
    }

    private void get(String url) throws Exception {
        send("get", url);
    }

    private HttpRequest send(String netType, String url) throws Exception {
        URLData data = new URLData();
        data.setNetType(netType);
        data.setUrl(url);
        HttpRequest request = new HttpRequest(data, new ArrayList<RequestParameter>(), new RequestCallback() {
            @Override
            public void onSuccess(String strJson) {
                results.add("ok " + strJson);
            }

            @Override
            public void onFail(String errorMsg, int errorCode, String errorMsgPre, int errorCodePre) {
                // For the ApiError(3, "终端未工作", 4, "设备离线") route, this produces "3 终端未工作 4 设备离线".
                results.add(errorCode + " " + errorMsg + " " + errorCodePre + " " + errorMsgPre);
            }
        }, new Handler());
        // The request runs on a pool thread, so the test records the count first and waits until a
        // new result has been added.
        int before = results.size();
        DefaultThreadPool.getInstance().execute(request);
        app.waitFor(() -> results.size() > before);
        return request;
    }

    @Test
    public void successHandsDataOn() throws Exception {
        app.startServer();
        // The echo route returns the query, so the "version":"1" pair in the reply shows that the
        // request adds it even with an empty parameter list.
        app.server.route("GET", "/echo", call -> call.query);
        get("http://www.pond-service.example:9000/echo");
        assertEquals(true, results.get(0).startsWith("ok {"));
        assertEquals(true, results.get(0).contains("\"version\":\"1\""));
    }

    @Test
    public void errorCodeAndPreReachOnFail() throws Exception {
        app.startServer();
        app.server.route("GET", "/fail", call -> {
            throw new PondServer.ApiError(3, "终端未工作", 4, "设备离线");
        });
        get("http://server.example:9000/fail");
        assertEquals("3 终端未工作 4 设备离线", results.get(0));
    }

    @Test
    public void formBodyIsLabelledAsForm() throws Exception {
        app.startServer();
        // For a POST the route returns the parsed JSON body, which also holds the version
        // parameter.
        app.server.route("POST", "/form", call -> call.json());
        HttpRequest request = send("post", "http://www.pond-service.example:9000/form");
        assertEquals(true, results.get(0).contains("\"version\":\"1\""));
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8",
                request.getRequest().getFirstHeader("Content-Type").getValue());
    }

    @Test
    public void emptyOrNonJsonReplyReachesOnFail() throws Exception {
        // The server is built by hand with only a raw-bytes route, so the replies are not wrapped
        // in the JSON envelope.
        app.server = new PondServer();
        app.server.rawFiles("/raw", path -> path.endsWith("empty") ? new byte[0] : "<html>".getBytes());
        app.server.start(PondServer.PORT);
        get("http://www.pond-service.example:9000/raw/page");
        get("http://www.pond-service.example:9000/raw/empty");
        assertEquals(2, results.size());
        // Both replies reach onFail; the empty body gives code 904.
        assertEquals(true, results.get(1).startsWith("904 "));
    }

    @Test
    public void unreachableServerGives900() throws Exception {
        get("http://www.pond-service.example:9000/nothing");
        assertEquals(true, results.get(0).startsWith("900 "));
    }
}
