/*
 * Builds the server endpoint URLs and starts asynchronous requests against them. Every URL is
 * plain string concatenation onto NORMAL_BASE_URL. The builders used for writes (the put and post
 * helpers) also append a query string from buildCommonParams carrying version, device and token.
 * The singleton's instance methods wrap a URL and an HTTP method name into a URLData, ask the
 * activity's request manager for an HttpRequest, and hand it to DefaultThreadPool, so the call
 * runs off the caller's thread and the result arrives through the RequestCallback.
 */
package com.dalmeto.drfish.net;

import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.activity.AppLoginActivity;
import com.dalmeto.drfish.activity.BlankActivity;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.base.BaseFragmentActivity;
import com.dalmeto.drfish.utils.BaseUtils;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Caller {

    /**
     * Host and port ending in a slash; every path below is appended without a leading slash.
     */
    private static final String DOMAIN="www.pond-service.example:9000/";

    private static final String HTTP="http://";

    private static final String NORMAL_BASE_URL=HTTP+DOMAIN;	//普通环境url基础地址

    /**
     * 用户登陆
     */
    public static final String LOGIN_URL=NORMAL_BASE_URL+"api/authenticate";
    /**
     * 提交意见反馈
     */
    public static final String FEED_PROBLEM_SUBMIT=NORMAL_BASE_URL;
    /**
     * 获取报警池列表
     */
    public static final String NODE_POOLLIST_URL=NORMAL_BASE_URL+"api/realtime/alarm/vnodes";
    /**
     * 获取鱼池状况：最新状态，溶氧曲线，水温曲线
     */
    public static final String NODE_STATE_URL=NORMAL_BASE_URL+"api/vnodes";

    /**
     * 获取鱼池下报警器列表
     */
    public static final String NODES_ALARM_LIST_URL=NORMAL_BASE_URL+"api/vnodes/realtime/alarm/categories";
    /**
     * 获取鱼池四要素阈值
     */
    public static final String SETO2_LIMIT_DATA=NORMAL_BASE_URL+"api/vnodes/setting/plan";
    
    public static String getLinkMan(String pID){
        // The id becomes the last path segment, so id "7" gives ".../api/helpers/7". The address
        // is written out in full here rather than built from DOMAIN and HTTP, so changing those
        // constants does not change this URL.
        return "http://www.pond-service.example:9000/api/helpers/"+pID;
    }
    
    /**
     * 增加联系人
     */
    public static final String ADD_LINKMAN_URL=NORMAL_BASE_URL+"api/helpers";
    
    /**
     * 获取联系人
     */
    public static final String LINK_MAN_URL=NORMAL_BASE_URL+"api/helpers";
    
    /**
     * 修改阈值数据
     */
      public static final String getAdjuetData(String vnodeLongId , String category) {
          // Arguments are inserted raw as path segments with no encoding; ("A1", "c") gives
          // ".../api/nodes/A1/commands/sensors/c/adjust".
          return NORMAL_BASE_URL+"api/nodes/"+vnodeLongId+"/commands/sensors/"+category+"/adjust";
      }
    
    /**
     * 获取鱼池实时报警
     */
    public static final String getNodeRealAlarm(String vnodeLongId) {
        return NORMAL_BASE_URL+"api/realtime/alarm/vnodes/"+vnodeLongId;
    }
    
    /**
     * 获取传感器历史数据
     */
    public static final String getSendorsHisData(String vnodeId , String start ,String end ) {
        // start and end become path segments as given, so any "/" or space inside them changes the
        // path the server sees.
        return NORMAL_BASE_URL+"api/history/sensors/"+vnodeId+"/start/"+start+"/end/"+end;
    }
    
    /**
     * 获取实时传感器数据
     */
    public static final String getRealTimeData(String vnodeId ) {
        return NORMAL_BASE_URL+"api/realtime/sensors/vnodes/"+vnodeId;
    }
    /**
     * 获取实时传感器数据
     */
    public static final String getRealTimeData() {
        // Overload without the id segment, covering every vnode rather than one.
        return NORMAL_BASE_URL+"api/realtime/sensors/vnodes";
    }
    
    /**
     * 获取鱼池传感器阈值
     */
    public static final String getFishLimit(String vnodeId , String senosrType) {
        return NORMAL_BASE_URL+"api/vnodes/"+vnodeId+"/sensors/"+senosrType;
    }
    
    /**
     * 获取控制器实时状态
     */
    public static final String getDeviceState(String vnodeId ) {
        return NORMAL_BASE_URL+"api/realtime/controllors/vnodes/"+vnodeId;
    }
    /**
     * 获取控制器实时状态
     */
    public static final String getDeviceState( ) {
        return NORMAL_BASE_URL+"api/realtime/controllors/vnodes";
    }
    /**
     * 控制器开关
     */
    public static final String putRemoteDevice(String shortId ,String category, String switchOn) {
        // For example, ("5", "c", "true") gives
        // ".../api/nodes/5/commands/controllors/c/remote-control/enable/true?version=...&device=...&token=...".
        // The token is read when the URL is built.
        StringBuffer paramBuffer = buildCommonParams();
        String newUrl = NORMAL_BASE_URL+"api/nodes/"+shortId+"/commands/controllors/"+category+"/remote-control/enable/"+switchOn+"?"+paramBuffer.toString();
        return newUrl;
    }
    
    /**
     * 控制器手动控制
     */
    public static final String putControlDevice(String shortId ,String category, String control) {
        StringBuffer paramBuffer = buildCommonParams();
        // Same shape as putRemoteDevice, but with an action segment in place of enable.
        String newUrl = NORMAL_BASE_URL+"api/nodes/"+shortId+"/commands/controllors/"+category+"/remote-control/action/"+control+"?"+paramBuffer.toString();
        return newUrl;
    }
    /**
     * 鱼池控制：四要素，控制器。获取分时阈值
     */
    public static String getO2ByVnodeId(String vnodeId ,String category) {
        // Read URL with no common query parameters; putO2DataBoolean builds the same path with
        // them for writes.
        return NORMAL_BASE_URL+"api/vnodes/"+vnodeId+"/setting/plan/controllors/"+category;
    }
    /**
     * 修改四要素阈值数据
     */
      public static final String putO2ALLData() {
          StringBuffer paramBuffer = buildCommonParams();
          String newUrl =  NORMAL_BASE_URL+"api/vnodes/setting/plan?"+paramBuffer.toString();
          return newUrl;
      }
      public static final String putO2DataBoolean(String vnodeId,String category) {
          StringBuffer paramBuffer = buildCommonParams();
          // The same path as getO2ByVnodeId plus the version/device/token query string.
          String newUrl =  NORMAL_BASE_URL+"api/vnodes/"+vnodeId+"/setting/plan/controllors/"+category+"?"+paramBuffer.toString();
          return newUrl;
      }
      /**
       * 创建鱼池，添加新设备
       */
      public static final String postAddNewDevice() {
          StringBuffer paramBuffer = buildCommonParams();
    	  String newUrl=  NORMAL_BASE_URL+"api/node-register?"+paramBuffer.toString();
          return newUrl;
      }
      /**
       * 重命名鱼池
       */
      public static final String putReNamePool(String longId) {
          StringBuffer paramBuffer = buildCommonParams();
          String newUrl=  NORMAL_BASE_URL+"api/vnodes/"+longId+"/name?"+paramBuffer.toString();
          return newUrl;
      }
      /**
       * 拼接公共查询参数：version, device, token
       */
      private static StringBuffer buildCommonParams() {
          // A fresh buffer on each call, so the token reflects the preference value at call time,
          // or the empty default if none is stored.
          StringBuffer paramBuffer = new StringBuffer();
          List<RequestParameter> parametersList = new ArrayList<RequestParameter>();
          // Fixed order: version, device, token. Names go in as is, and each value goes through
          // BaseUtils.UrlEncodeUnicode. With values 3, d and t, the result is
          // "version=3&device=d&token=t", assuming encoding leaves those plain values unchanged.
          RequestParameter ver=new RequestParameter("version", String.valueOf(DrFishApp.getDrFishApp().getVerCode()));
          parametersList.add(ver);
          RequestParameter device=new RequestParameter("device", Utils.getDeviceOperation());
          parametersList.add(device);
          RequestParameter token=new RequestParameter("token", SharePreferenceUtil.getInstance().getString("userToken", ""));
          parametersList.add(token);
          if(null!=parametersList && parametersList.size()>0){
              for(RequestParameter param:parametersList){
                  // The first pair gets no leading "&"; the caller adds the "?" when joining.
                  if(paramBuffer.length()==0){
                      paramBuffer.append(param.getName()+"="+ BaseUtils.UrlEncodeUnicode(param.getValue()));
                  }else{
                      paramBuffer.append("&"+param.getName()+"="+ BaseUtils.UrlEncodeUnicode(param.getValue()));
                  }
              }
          }
          return paramBuffer;
      }

    /**
     * Lazily created by getInstance and never reset.
     */
    private static Caller service = null;
    public static final String APP_UPDATA_VERSION=NORMAL_BASE_URL+"api/version/application/android";
    /**
     * 用户注册
     */
    public static final String REGISTER_URL=NORMAL_BASE_URL+"api/register";

    /**
     * 绑定设备（设置昵称和鱼池：用户和设备绑定）
     */
    public static final String USER_INFO_URL=NORMAL_BASE_URL+"api/register/info";
    /**
     * 修改昵称
     */
    public static final String USER_NAME=NORMAL_BASE_URL+"api/user/info";
    /**
     * 更改手机号
     */
    public static final String USER_PHONE_URL=NORMAL_BASE_URL+"api/user/migration";
    /**
     * 更改密码
     */
    public static final String USER_PASSWORD_URL=NORMAL_BASE_URL+"api/user/pass";

    /**
     * 删除鱼池
     */
    public static final String DELETE_DEVICE_URL=NORMAL_BASE_URL+"api/node-register";


    /**
     * 报警信息推送
     */
    public static final String ALARM_MSG_PUSH_URL=NORMAL_BASE_URL+"api/message/vnodes";

    /**
     * Private so that instances come only from getInstance.
     */
    private Caller(){

    }

    /**
     * Synchronized so that two threads making the first call concurrently still get one shared
     * instance.
     */
    public synchronized static Caller getInstance(){
        if(service==null){
            service = new Caller();
        }
        return service;
    }

    /**
     * 按配置的apiKey访问网络请求
     */
    public void invoke(BaseActivity activity,String apiKey,List<RequestParameter> params,RequestCallback callBack){
        // Unlike getDataFromNet, the URL and method come from configuration looked up by apiKey,
        // not from the caller. There is no null check, so a null activity throws here.
        URLData urlData = UrlConfigManager.findURL(activity, apiKey);
        HttpRequest request=activity.getRequestManager().createRequest(urlData,params,callBack);
        DefaultThreadPool.getInstance().execute(request);
    }

    /**
     * 访问网络请求
     * @param netType 请求方式 get post put delete
     */
    public void getDataFromNet(BaseFragmentActivity activity,String url,String netType,List<RequestParameter> params,RequestCallback callBack){
        // A null activity drops the request silently, and the callback is never invoked.
        if(activity!=null){
            URLData urlData = new URLData();
            // Ad hoc requests always get expires 0.
            urlData.setExpires(0);
            urlData.setNetType(netType);
            urlData.setUrl(url);
            HttpRequest request = activity.getRequestManager().createRequest(urlData, params, callBack);
            DefaultThreadPool.getInstance().execute(request);
        }
    }

    /**
     * 访问网络请求
     * @param netType 请求方式 get post put delete
     */
    public void getDataFromNet(BaseActivity activity, String url, String netType, List<RequestParameter> params, RequestCallback callBack){
        // Same as the fragment-activity overload, plus cookie-listener registration for two
        // activity types.
        if(activity!=null){
            URLData urlData = new URLData();
            urlData.setExpires(0);
            urlData.setNetType(netType);
            urlData.setUrl(url);
            HttpRequest request = activity.getRequestManager().createRequest(urlData, params, callBack);
            // Only these activities register for cookie saving. setCookieSavedListenter casts the
            // activity to HttpRequest.ICookieSaved, so each must implement that interface or this
            // call throws ClassCastException.
            if (activity instanceof AppLoginActivity || activity instanceof BlankActivity) {
            	request.setCookieSavedListenter(activity);
            }
            DefaultThreadPool.getInstance().execute(request);
        }
    }

    /**
     * 将数据发送给服务器
     * @param strJosn json数据
     * @param url  请求地址
     * @param requestType 请求方式 post put
     */
    public void putDataToSer(BaseActivity activity,String url ,String requestType, String strJosn, RequestCallback callBack) {
        // Sends a raw JSON body. No cookie listener is registered here, so cookies are persisted
        // only for requests started through getDataFromNet from the login or blank activity.
        if(activity!=null){
            URLData urlData = new URLData();
            urlData.setExpires(0);
            urlData.setNetType(requestType);
            urlData.setUrl(url);
            HttpRequest request = activity.getRequestManager().createRequest(urlData, strJosn, callBack);
            DefaultThreadPool.getInstance().execute(request);
        }
    }

    /**
     * 将数据发送给服务器
     * @param strJosn json数据
     * @param url  请求地址
     * @param requestType 请求方式 post put
     */
    public void putDataToSer(BaseFragmentActivity activity, String url, String requestType, String strJosn, RequestCallback callBack) {
        // Identical to the BaseActivity overload, for fragment activities.
        if(activity!=null){
            URLData urlData = new URLData();
            urlData.setExpires(0);
            urlData.setNetType(requestType);
            urlData.setUrl(url);
            HttpRequest request = activity.getRequestManager().createRequest(urlData, strJosn, callBack);
            DefaultThreadPool.getInstance().execute(request);
        }
    }
}
