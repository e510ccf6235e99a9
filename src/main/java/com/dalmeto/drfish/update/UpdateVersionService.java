/*
 * Asks the server for the latest release, tells the owning screen whether an update exists, and,
 * if the reply has a download link, asks the user and downloads the package. Control runs from
 * checkUpdate through isNeedUpdate to showUpdateDialog, then to showDownloadDialog, which starts a
 * worker thread for downloadApk. Progress and the final result are posted back through mHandler to
 * the main thread, where installApk opens the system installer. The UI and the worker share
 * mFishDialog and mCancelled, and the volatile flag lets a cancel tap stop the read loop.
 */
package com.dalmeto.drfish.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseFragmentActivity;
import com.dalmeto.drfish.bean.UpdateVersionBean;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.net.RequestParameter;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.widget.FishDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 版本更新：向服务器查询最新版本，有新版本时通知界面显示更新标记，
 * 并询问用户是否下载，下载完成后打开安装界面
 */
public class UpdateVersionService {

	private static final String TAG = "UpdateVersionService";
	/**安装包文件名*/
	private static final String APK_NAME = "update.apk";

	/**
	 * Serves as the storage-directory source and the activity starter. When it implements
	 * IUpdataState, it also receives the update flag.
	 */
	private Context mContext;
	/**主线程Handler，用于更新下载进度*/
	private Handler mHandler;
	/**询问对话框和下载进度对话框*/
	private FishDialog mFishDialog;
	/**用户取消下载*/
	private volatile boolean mCancelled = false;

	/**
	 * 更新状态接口，由传入的界面实现
	 */
	public interface IUpdataState {
		void onUpdateState(boolean updateState);
	}

	/**
	 * @param context 必须是BaseFragmentActivity
	 */
	public UpdateVersionService(Context context) {
		mContext = context;
		// Bound to the main looper, so runnables posted from the download thread can touch the
		// dialog and show toasts whichever thread built this object.
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 检查版本更新
	 */
	public void checkUpdate() {
		// The cast throws ClassCastException at once if the context is not a BaseFragmentActivity.
		Caller.getInstance().getDataFromNet((BaseFragmentActivity) mContext, Caller.APP_UPDATA_VERSION, "get",
				new ArrayList<RequestParameter>(), new RequestCallback() {

					@Override
					public void onSuccess(String strJson) {
						UpdateVersionBean bean = null;
						try {
							// A body that fastjson cannot map leaves bean null, and that falls
							// through to the no-update branch instead of propagating.
							bean = JSON.parseObject(strJson, UpdateVersionBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bean != null && isNeedUpdate(bean)) {
							notifyUpdateState(true);
							// The update marker is raised even when no link is given; only the
							// dialog depends on update_url being non-empty.
							if (!TextUtils.isEmpty(bean.getUpdate_url())) {
								showUpdateDialog(bean);
							}
						} else {
							notifyUpdateState(false);
						}
					}

					@Override
					public void onFail(String errorMsg, int errorCode, String errorMsgPre, int errorCodePre) {
						// A failed check sends nothing to the screen, so whatever marker it shows
						// keeps its earlier state.
						LogUtil.i(TAG, "errorMsg=" + errorMsg + "  errorCode=" + errorCode);
					}
				});
	}

	/**
	 * 服务器版本号大于当前版本号，或服务器要求更新
	 */
	private boolean isNeedUpdate(UpdateVersionBean bean) {
		// With a server code of "12 " and a local code of 11, trim gives 12 > 11 and the result is
		// true. With "abc", the parse fails, serverCode stays -1, and only getNeed_update decides.
		int serverCode = -1;
		try {
			serverCode = Integer.parseInt(bean.getVersion_code().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serverCode > DrFishApp.getDrFishApp().getVerCode() || bean.getNeed_update();
	}

	private void notifyUpdateState(boolean updateState) {
		// Screens that do not implement IUpdataState are simply not told, and no error is raised.
		if (mContext instanceof IUpdataState) {
			((IUpdataState) mContext).onUpdateState(updateState);
		}
	}

	/**
	 * 询问是否更新
	 */
	private void showUpdateDialog(final UpdateVersionBean bean) {
		// Each call builds a new dialog and replaces the field, so the click listeners act on
		// whichever dialog the field holds when they are tapped.
		mFishDialog = new FishDialog(mContext, R.style.FishDialog);
		mFishDialog.setDialog(R.layout.dialog_alarm, 1);
		mFishDialog.txt_Title.setText("版本更新");
		String versionName = bean.getVersion_name() == null ? "" : bean.getVersion_name();
		mFishDialog.txt_content.setText("发现新版本" + versionName + "，是否立即更新？");
		mFishDialog.dialog_button_details.setText("确定");
		mFishDialog.dialog_button_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before showDownloadDialog matters, because that call reassigns
				// mFishDialog and this dialog could no longer be reached through the field.
				mFishDialog.dismiss();
				showDownloadDialog(bean.getUpdate_url());
			}
		});
		mFishDialog.dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFishDialog.dismiss();
			}
		});
		mFishDialog.show();
	}

	/**
	 * 显示下载进度并开始下载
	 */
	private void showDownloadDialog(final String updateUrl) {
		// Reset here so a download started after an earlier cancel is not stopped at once by the
		// old flag.
		mCancelled = false;
		mFishDialog = new FishDialog(mContext, R.style.FishDialog);
		mFishDialog.setDialog(R.layout.dialog_progressbar, 3);
		TextView title = (TextView) mFishDialog.findViewById(R.id.txt_progressbar_title);
		if (title != null) {
			title.setText("正在下载新版本");
		}
		mFishDialog.textProgressBar.setMax(100);
		mFishDialog.textProgressBar.setProgress(0);
		mFishDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the flag before dismiss lets the worker leave its read loop after the
				// current chunk and skip both the install and the failure toast.
				mCancelled = true;
				mFishDialog.dismiss();
			}
		});
		mFishDialog.show();
		// The download runs on its own thread, so the blocking network reads never run on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk(updateUrl);
			}
		}).start();
	}

	/**
	 * 下载安装包（在子线程中执行）
	 */
	private void downloadApk(String updateUrl) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		File apkFile = null;
		boolean finished = false;
		try {
			// Uses app-specific external storage and falls back to the internal cache directory
			// when that is unavailable. Either way, each download writes over the same update.apk
			// name.
			File dir = mContext.getExternalFilesDir(null);
			if (dir == null) {
				dir = mContext.getCacheDir();
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			apkFile = new File(dir, APK_NAME);
			conn = (HttpURLConnection) new URL(updateUrl).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			// This is -1 when the server sends no length. Progress updates are then skipped, but
			// the download still runs to the end.
			int total = conn.getContentLength();
			is = conn.getInputStream();
			fos = new FileOutputStream(apkFile);
			byte[] buffer = new byte[4096];
			int count = 0;
			int lastProgress = 0;
			int len;
			while (!mCancelled && (len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				count += len;
				if (total > 0) {
					// Multiplying as a long before dividing avoids int overflow. For example,
					// 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50, and
					// that product would not fit in an int.
					final int progress = (int) (count * 100L / total);
					// Posting only when the whole percent changes limits the main thread to at
					// most 100 updates, instead of one per 4 KB chunk.
					if (progress != lastProgress) {
						lastProgress = progress;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// This runnable may run after the dialog was dismissed or
								// replaced, so it checks the fields before using them.
								if (mFishDialog != null && mFishDialog.textProgressBar != null) {
									mFishDialog.textProgressBar.setProgress(progress);
								}
							}
						});
					}
				}
			}
			fos.flush();
			// A read loop ended by cancel leaves finished false even though no exception was
			// thrown.
			finished = !mCancelled;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The streams close inside their own try, so a failed close is logged and disconnect
			// still runs.
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// A cancelled download posts nothing: no install and no error toast. The partly written
		// file stays where it was written.
		if (mCancelled) {
			return;
		}
		// Copied into finals so the posted runnable can capture them.
		final boolean success = finished;
		final File file = apkFile;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mFishDialog != null) {
					mFishDialog.dismiss();
				}
				if (success) {
					installApk(file);
				} else {
					Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 打开安装界面
	 */
	private void installApk(File apkFile) {
		// A failure to start the installer, such as no activity handling the package type, is
		// caught and only logged.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
