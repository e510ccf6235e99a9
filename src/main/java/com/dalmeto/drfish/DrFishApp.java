/*
 * Holds the process-wide application object, published through a static reference in onCreate so
 * other classes can reach it, and keeps app-wide state on it: the package's version code and name,
 * read once at startup, and three page-refresh flags. onCreate must run first: it sets the static
 * instance, reads the version, then initializes SharePreferenceUtil, which the login-state, user
 * id and login-time getters read from. The refresh flags are raised together by
 * setFlagWithPagesUpdate, and read or cleared one by one through their getters and setters.
 */
package com.dalmeto.drfish;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 小鱼app的application
 *
 */
public class DrFishApp extends Application {

    public static final String WARIN_ACTION = "com.dalmeto.drfish.warining";
    // application静态实例
    private static DrFishApp mInstanse = null;


    /**
     * Captured once when the class loads, so mDate is a fixed instant and not the time of each
     * later call.
     */
    private static Calendar mCalendar = Calendar.getInstance();
    private static Date mDate = mCalendar.getTime();

    // APP版本code
    private int mVersionCode = -1;
    // APP版本名称
    private String mVersionName = null;
    // MainActivity页面是否需要更新(收藏池子变化或者池子删减后同步)
    private boolean mMainPageIsNeedUpdate = false;
    // 预警页面是否需要更新(收藏池子变化或者池子删减后同步)
    private boolean mWariningPageIsNeedUpdate = false;
    // 明细页面是否需要更新(收藏池子变化或者池子删减后同步)
    private boolean mDetailPageIsNeedUpdate = false;

    /**
     * Returns null until onCreate has run; getDrFishApp returns the same reference.
     */
    public static DrFishApp getAppInstance() {
        return mInstanse;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // application静态实例
        mInstanse = this;
        // Runs after mInstanse is set and before init, so the version fields are filled before any
        // other startup work; the preference-backed getters below work only once init has run.
        setVerParams();
        // 初始化
        init();
    }

    /**
     * 获取版本信息
     */
    private void setVerParams() {
        PackageManager packmg = this.getPackageManager();
        // If the package lookup throws, the catch only prints the trace, leaving the code at -1
        // and the name null, and getVerCode and getVerName then return those values.
        try {
            PackageInfo info = packmg.getPackageInfo(this.getPackageName(), 0);
            mVersionName = info.versionName;
            mVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化应用
     */
    private void init() {
        // 初始化SharePreferenceUtil
        SharePreferenceUtil.getInstance().init(this);
    }

    /**
     * 暂时无用
     */
    public void logout() {

    }

    /**
     * 此方法用于获取用户登录状态
     * <p>
     * true表示长效登录，false表示非长效登录，没有登录过。
     */
    public boolean getLoginState() {
        // Reads the stored flag, and gives false when the key was never written.
        return SharePreferenceUtil.getInstance().getBoolean("userLongState", false);
    }

    /**
     * 此方法用于获取userId
     */
    public String getUserId_2() {
        // Gives null when no userId has been stored.
        return SharePreferenceUtil.getInstance().getString("userId", null);
    }

    /**
     * 此方法用于获取userTime(第一次登陆时间)
     */
    public static String getLoginTime() {
        // A new SimpleDateFormat is made on each call, so no formatter is shared between callers.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//通过SimpleDateFormat类进行日期的格式化
        String simTime = simpleDate.format(mDate);
        LogUtil.d("===app第一次登陆的时间===", simTime);
        // The stored userTime wins; the class-load time, formatted as yyyy-MM-dd HH:mm:ss, is only
        // the default, and it is logged on every call even when the stored value is returned.
        String str_time = SharePreferenceUtil.getInstance().getString("userTime", simTime);
        return str_time;
    }

    /**
     * 外部访问application的入口
     */
    public static DrFishApp getDrFishApp() {
        return mInstanse;
    }

    /**
     * 当感觉内存即将耗尽（一般在所有后台程序都被杀死，前台程序越来越多场合如进入拍照界面）时，会调用此程序
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public int getVerCode() {
        return mVersionCode;
    }

    public String getVerName() {
        return mVersionName;
    }

    /**
     * 关闭所有Activity
     */
    public void finishAllActivitys() {
        ActivityStack.getInstance().finish();
    }

    /**
     * 设置池子收藏或者池子删除后，在页面切换时是否需要重新刷新(刷新，重走网络请求)
     */
    public void setFlagWithPagesUpdate() {
        mMainPageIsNeedUpdate = true;
        mWariningPageIsNeedUpdate = true;
        mDetailPageIsNeedUpdate = true;
    }

    public boolean ismMainPageIsNeedUpdate() {
        return mMainPageIsNeedUpdate;
    }

    public void setmMainPageIsNeedUpdate(boolean mMainPageIsNeedUpdate) {
        this.mMainPageIsNeedUpdate = mMainPageIsNeedUpdate;
    }

    public boolean ismWariningPageIsNeedUpdate() {
        return mWariningPageIsNeedUpdate;
    }

    public void setmWariningPageIsNeedUpdate(boolean mWariningPageIsNeedUpdate) {
        this.mWariningPageIsNeedUpdate = mWariningPageIsNeedUpdate;
    }

    public boolean ismDetailPageIsNeedUpdate() {
        return mDetailPageIsNeedUpdate;
    }

    public void setmDetailPageIsNeedUpdate(boolean mDetailPageIsNeedUpdate) {
        this.mDetailPageIsNeedUpdate = mDetailPageIsNeedUpdate;
    }
}
