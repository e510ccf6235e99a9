/*
 * Runs one HTTP exchange on a pool thread and reports the outcome on a Handler's thread. run
 * builds a GET, POST, PUT or DELETE from URLData's lowercase method name and from either a
 * parameter list or a JSON string. It loads persisted cookies, sends the request, parses a 200
 * body with fastjson into Response, and posts onSuccess or onFail. Cookies are read from a shared
 * file before every send and written back only after a success when an ICookieSaved listener is
 * set. Each instance owns a DefaultHttpClient that run shuts down at the end, so an instance can
 * run only once.
 */
package com.dalmeto.drfish.net;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.utils.BaseUtils;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class HttpRequest implements Runnable{
	
    /**
     * Null until run builds it, so getRequest returns null before execution.
     */
    private HttpUriRequest request=null;
    private URLData urlData=null;
    private RequestCallback requestCallback=null;
    private List<RequestParameter> parametersList=null;
    private String strJson=null;
    private static final String TAG = "HttpRequest";
    private String url;
    private HttpResponse response=null;
	/**
	 * Created per instance in the constructor and shut down in run's finally block.
	 */
	private DefaultHttpClient httpClient;
	/**
	 * File shared by all instances; it is how cookies carry over from one request to the next.
	 */
	private static final String cookiePath = "/data/data/com.dalmeto.drfish/cache/cookie";
	/**
	 * new Handler() binds to the constructing thread's Looper, so the first two constructors must
	 * run on a thread that has one. All callbacks are delivered there.
	 */
	protected Handler handler;
	private ICookieSaved mCookieSaved = null;

    /**
     * parametersList stays null with this constructor, so run adds no version/device/token; those
     * reach the server only through the query strings built by Caller's write helpers.
     */
    public HttpRequest(URLData urlData,String strJosn, RequestCallback callBack) {
        this.urlData=urlData;
        url=urlData.getUrl();
        strJson = strJosn;
        requestCallback = callBack;
        // Always null inside a constructor, so every instance gets its own client.
        if (httpClient==null) {
			httpClient = new DefaultHttpClient();
		}
        handler = new Handler();
    }

    /**
     * 构造方法
     * @param urlData  url对象
     * @param parametersList  参数列表
     */
    public HttpRequest(URLData urlData, List<RequestParameter> parametersList, RequestCallback requestCallback){
        // The list is kept by reference and run appends three entries to it. The caller's list is
        // therefore changed, and passing the same list to a second request would send duplicate
        // entries.
        this.urlData=urlData;
        url=urlData.getUrl();
        this.parametersList=parametersList;
        this.requestCallback=requestCallback;
        if (httpClient==null) {
			httpClient = new DefaultHttpClient();
		}
        handler = new Handler();
    }
    
    /**
     * Lets the caller choose the thread on which callbacks are delivered.
     */
    public HttpRequest(URLData urlData, List<RequestParameter> parametersList, RequestCallback requestCallback, Handler handler){
        this.urlData=urlData;
        url=urlData.getUrl();
        this.parametersList=parametersList;
        this.requestCallback=requestCallback;
        if (httpClient==null) {
			httpClient = new DefaultHttpClient();
		}
        this.handler = handler;
    }
    
    public HttpUriRequest getRequest(){
        return request;
    }
    @Override
    public void run() {
        try {
            // Common parameters are added for every method, sent in the query for GET and in a
            // form body otherwise.
            if(parametersList!=null){
                RequestParameter ver=new RequestParameter("version",String.valueOf(DrFishApp.getDrFishApp().getVerCode()));
                parametersList.add(ver);
                RequestParameter device=new RequestParameter("device",Utils.getDeviceOperation());
                parametersList.add(device);
                RequestParameter token=new RequestParameter("token", SharePreferenceUtil.getInstance().getString("userToken", ""));
                parametersList.add(token);
            }
            
            // Method names must be lowercase. A null name throws NullPointerException, which is
            // reported as 904. An unknown name reaches the return below with no callback at all.
            if(urlData.getNetType().equals("get")){
            	StringBuffer paramBuffer=new StringBuffer();
            	 if(parametersList!=null){//有参数
                     for(RequestParameter param:parametersList){
                         if(paramBuffer.length()==0){
                             paramBuffer.append(param.getName()+"="+ BaseUtils.UrlEncodeUnicode(param.getValue()));
                         }else{
                             paramBuffer.append("&"+param.getName()+"="+BaseUtils.UrlEncodeUnicode(param.getValue()));
                         }
                     }
                     // With parameters a=1, the result is
                     // url+"?a=1&version=...&device=...&token=...". The log line prints only the
                     // bare url.
                     String newUrl = url+"?"+paramBuffer.toString();
                     LogUtil.i(TAG, "=======================url==============="+url);
                     request = new HttpGet(newUrl);
                 }else{
                     LogUtil.i(TAG, "=======================url==============="+url);
                     request = new HttpGet(url);
                 }
                	   
            }else if(urlData.getNetType().equals("post")){
                request = new HttpPost(url);
                // This JSON header stays on the request only when a JSON string is the body.
                request.setHeader("Content-Type", "application/json");
                if (parametersList != null) {
                    HttpPost post = (HttpPost)request;
                    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                    for (RequestParameter param:parametersList) {
                        list.add(new BasicNameValuePair(param.getName(), param.getValue()));
                    }
                    HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
                    post.setEntity(entity);
                    // setHeader replaces the JSON Content-Type set above with the form entity's
                    // type.
                    post.setHeader(entity.getContentType());
                }else if (strJson!=null && strJson.length()>0) {
                    HttpPost post=(HttpPost) request;
                    HttpEntity entity = new StringEntity(strJson,"UTF-8");
                    post.setEntity(entity);
                }
            }else if(urlData.getNetType().equals("put")){
            	request=new HttpPut(url);
                request.setHeader("Content-Type", "application/json");
                if (parametersList != null) {
                	HttpPut put = (HttpPut)request;
                    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                    for (RequestParameter param:parametersList) {
                        list.add(new BasicNameValuePair(param.getName(), param.getValue()));
                    }
                    HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
                    put.setEntity(entity);
                    put.setHeader(entity.getContentType());
                }else if(strJson!=null && strJson.length()>0){
                    HttpPut put=(HttpPut) request;

                    HttpEntity entity = new StringEntity(strJson,"UTF-8");
                    put.setEntity(entity);
                }
            }else if(urlData.getNetType().equals("delete")){
                // HttpDeleteWithBody is used because Apache's HttpDelete cannot carry an entity.
                request=new HttpDeleteWithBody(url);
                request.setHeader("Content-Type", "application/json");
                if(parametersList != null){
                	HttpDeleteWithBody delete = (HttpDeleteWithBody)request;
                    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                    for (RequestParameter param:parametersList) {
                        list.add(new BasicNameValuePair(param.getName(), param.getValue()));
                    }
                    HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
                    delete.setEntity(entity);
                    delete.setHeader(entity.getContentType());
                }else if(strJson!=null && strJson.length()>0){
                    HttpDeleteWithBody delete = (HttpDeleteWithBody)request;
                    HttpEntity entity = new StringEntity(strJson,"UTF-8");
                    delete.setEntity(entity);
                }
            }else{
                return;
            }
            // Connect and read timeouts are both 30 seconds, set per request.
            request.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 30*1000
            );
            // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
            request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30*1000);
            // Must run before execute so that persisted session cookies are attached to this
            // request.
            addCookie();
            // 发送请求，获取响应
            try {
            	// Failures here are swallowed and leave response null, so a timeout or IOException
            	// during send is reported as 900 below, not 903.
            	response = httpClient.execute(request);
            	LogUtil.i("=====httprequest0520======",response.getStatusLine().getStatusCode()+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
            // A null callback also ends here, but handleNetworkError then posts nothing.
            if(requestCallback == null || response ==null || response.getStatusLine() == null) {
            	LogUtil.i(TAG, "eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee"+"  requestCallback"+ requestCallback);
            	handleNetworkError("网络异常", 900,"",0);
                return;
            }
            int code=response.getStatusLine().getStatusCode();
            // Only 200 counts; any other status, including other 2xx codes, becomes 900.
            if(code==200){
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                response.getEntity().writeTo(baos);
                // new String without a charset decodes with the platform default.
                String str=new String(baos.toByteArray()).trim();
                
                LogUtil.i(TAG, "1111111111111111="+str);
                // A body that is not a JSON object ends in a RuntimeException, reported as 904.
                final Response responseInJson = JSON.parseObject(str,Response.class);
                
                String error_message = "";
                int error_code = 0;
                // The body is parsed a second time to read an optional nested "pre" object, whose
                // error fields become the second pair passed to onFail.
                if (JSON.parseObject(str).getString("pre") != null) {
                    Response responseInJsonPre = JSON.parseObject(JSON.parseObject(str).getString("pre"),Response.class);
                    error_message = responseInJsonPre.getError_message();
                    error_code = responseInJsonPre.getError_code();
                }
                if (responseInJson.hasSuccess()){//请求成功
                	// 有监听时先把cookie保存到本地，再通知
                	if (mCookieSaved != null) {
                		saveCookie();
                		mCookieSaved.onSaveCookie();
                	}
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        	requestCallback.onSuccess(responseInJson.getData());
                        }
                    });
                }else{
                    // A 200 response that the server marks as failed passes both its own error
                    // fields and those from "pre".
                    handleNetworkError(responseInJson.getError_message(), responseInJson.getError_code(),error_message, error_code);
                }
            }else{
            	handleNetworkError("网络异常",900,"",0);
            }
        }catch (IllegalArgumentException e) {
        	handleNetworkError("网络异常",901,"",0);
        } catch (UnsupportedEncodingException e) {
        	handleNetworkError("网络异常",902,"",0);
        } catch (IOException e) {
        	handleNetworkError("网络异常",903,"",0);
        } catch (RuntimeException e) {
        	handleNetworkError("网络异常",904,"",0);
        } finally {
        	// Runs even after the early returns, leaving the client unusable, so the instance
        	// cannot be executed again.
        	httpClient.getConnectionManager().shutdown();
        }
    }

	/**
	 * Posts onFail to the handler's thread; it does nothing when no callback is set.
	 */
	public void handleNetworkError(final String errorMsg, final int errorCode,final String errorMsgPre,final int errorCodePre) {
    	if(requestCallback != null){
    		handler.post(new Runnable() {
    			@Override
    			public void run() {
                	requestCallback.onFail(errorMsg, errorCode,errorMsgPre,errorCodePre);
    			}
    		});

    	}
    }
    /**
     * Reads one byte at a time, decodes with the platform default charset and leaves the stream
     * open.
     */
    public static String inputStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        while ((i = is.read()) != -1) {
            baos.write(i);
        }
        return baos.toString();
    }
    
    /**
	 * 保存cookie
	 */
	public synchronized void saveCookie() {
		// Takes the cookies the client holds after the response, including ones the server just
		// set.
		List<Cookie> list = httpClient.getCookieStore().getCookies();
		
	    List<SerializableCookie> myList = null;  
		if (list!=null && list.size()>0) {
			myList = new ArrayList<SerializableCookie>();
			for (Cookie cookie : list) {
				SerializableCookie myCookie = new SerializableCookie(cookie);
				myList.add(myCookie);
			}
		}
		// With no cookies, null is passed to saveObject instead of an empty list.
		BaseUtils.saveObject(cookiePath, myList);
	}
	
	public void addCookie() {
		// Expects the file to hold the ArrayList written by saveCookie; the unchecked cast fails
		// for any other type.
		Object obj = BaseUtils.restoreObject(cookiePath);
		ArrayList<SerializableCookie> list = null;
		if (obj!=null) {
			list = (ArrayList<SerializableCookie>) obj;
		}
		if (list!=null && list.size()>0) {
			BasicCookieStore cs = new BasicCookieStore();
			// The stored cookies replace the client's store entirely. Each SerializableCookie is
			// stored into a Cookie array here.
			cs.addCookies(list.toArray(new Cookie[]{}));
			httpClient.setCookieStore(cs);
		}else{
			// With no stored cookies, the request goes out without any cookie store set.
			httpClient.setCookieStore(null);
		}
	}
	
	public void setCookieSavedListenter(Context context){
		// The cast fails unless the context implements ICookieSaved.
		mCookieSaved = (ICookieSaved)context;
	}
	
	/**
	 * Called on the worker thread right after a successful response's cookies are written to
	 * cookiePath.
	 */
	public interface ICookieSaved {
		void onSaveCookie();
	}
}
