package com.dalmeto.drfish.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面栈（单例）：按标签记下打开的Activity，退出时可一次关闭全部
 */
public class ActivityStack {

	private static ActivityStack instance = null;

	/**标签 -> Activity，同一标签再次登记时替换旧的*/
	private Map<String, Activity> mActivityMap = new LinkedHashMap<String, Activity>();

	private ActivityStack() {

	}

	public synchronized static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * 登记Activity
	 */
	public synchronized void push(Activity activity, String tag) {
		mActivityMap.put(tag, activity);
	}

	/**
	 * 移除登记，不关闭界面；未登记的标签不做任何事
	 */
	public synchronized void pop(String tag) {
		mActivityMap.remove(tag);
	}

	/**
	 * 关闭所有登记的Activity
	 */
	public synchronized void finish() {
		List<Activity> activities = new ArrayList<Activity>(mActivityMap.values());
		mActivityMap.clear();
		for (Activity activity : activities) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
