package com.dalmeto.drfish.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * AlertDialog的简单封装：先设置标题、内容、按钮，再showDialog
 */
public class DialogHelper {

	private AlertDialog.Builder mBuilder;
	private AlertDialog mDialog;

	public DialogHelper(Activity activity) {
		mBuilder = new AlertDialog.Builder(activity);
	}

	public void setTitle(int resId) {
		mBuilder.setTitle(resId);
	}

	public void setMessage(int resId) {
		mBuilder.setMessage(resId);
	}

	public void setView(View view) {
		mBuilder.setView(view);
	}

	public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		mBuilder.setPositiveButton(resId, listener);
	}

	public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		mBuilder.setNegativeButton(resId, listener);
	}

	public void setCancelListenter(DialogInterface.OnCancelListener listener) {
		mBuilder.setOnCancelListener(listener);
	}

	/**
	 * 显示对话框，界面正在关闭时不显示
	 */
	public void showDialog(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		mDialog = mBuilder.create();
		mDialog.show();
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	/**
	 * 关闭对话框，已关闭时不做任何事
	 */
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
