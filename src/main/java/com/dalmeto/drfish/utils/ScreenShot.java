package com.dalmeto.drfish.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 截屏：把当前界面画到图片中，保存为分享用的png
 */
public class ScreenShot {

	/**分享图片的保存路径*/
	private static final String SCREEN_PATH = "/mnt/sdcard/XiaoYuBoShi/Screen.png";

	private ScreenShot() {

	}

	/**
	 * 截取activity当前显示的整个窗口并保存，出错时不做处理
	 * 画的是窗口本身，layoutId不用于加载布局
	 */
	public static void shoot(final Activity activity, int layoutId) {
		try {
			if (activity == null) {
				return;
			}
			final Bitmap[] holder = new Bitmap[1];
			if (Looper.myLooper() == Looper.getMainLooper()) {
				holder[0] = drawView(activity);
			} else {
				// 在主线程画界面，在当前线程写文件
				final CountDownLatch latch = new CountDownLatch(1);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							holder[0] = drawView(activity);
						} catch (Throwable e) {
							e.printStackTrace();
						} finally {
							latch.countDown();
						}
					}
				});
				latch.await(5, TimeUnit.SECONDS);
			}
			if (holder[0] != null) {
				savePic(holder[0], SCREEN_PATH);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把窗口的根视图画到图片中，视图还没有大小时返回null
	 */
	private static Bitmap drawView(Activity activity) {
		View view = activity.getWindow().getDecorView();
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * 保存为png，目录不存在时创建
	 */
	private static void savePic(Bitmap bitmap, String path) {
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
