/*
 * Hands every submitted Runnable to one cached thread pool shared by the whole app. Idle threads
 * are reused, and new ones are created whenever all threads are busy.
 */
package com.dalmeto.drfish.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池（单例），在后台线程中执行HttpRequest
 */
public class DefaultThreadPool {

	private static DefaultThreadPool instance = null;

	private ExecutorService mExecutor;

	private DefaultThreadPool() {
		mExecutor = Executors.newCachedThreadPool();
	}

	public synchronized static DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	/**
	 * 执行任务
	 */
	public void execute(Runnable runnable) {
		mExecutor.execute(runnable);
	}
}
