/*
 * Help menu screen: it shows the app's version name and opens the detail screen with an index
 * extra for the chosen topic. The layout wires helpOnclick, and the activity pushes itself onto
 * ActivityStack in onCreate and pops in onDestroy and on back.
 */
package com.dalmeto.drfish.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.Utils;

public class AppHelpActivity extends Activity {
	private final static String TAG = "AppHelpActivity";

	private Context mContext;
	private TextView mVersionTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		mContext = this;
		Utils.setActionBarBack(R.layout.sys_actionbar_back, "帮助", getActionBar(),this,TAG);

		ActivityStack.getInstance().push(this, TAG);
		mVersionTv = (TextView) findViewById(R.id.fishVersionTextView2);
		// Runs after findViewById so the label exists; showVersion still checks it for null.
		showVersion(mVersionTv);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().pop(TAG);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityStack.getInstance().pop(TAG);
	    finish();
	}

	// 显示APP软件版本号
	private void showVersion(TextView tv) {
		PackageManager packmg = getPackageManager();
		PackageInfo info;
		String appVer;
		try {
			// The version name comes from the package manager for this app's own package; if the
			// lookup fails, the label keeps its layout text.
			info = packmg.getPackageInfo(getPackageName(), 0);
			appVer = info.versionName;
			if(tv !=null)
				tv.setText("小鱼博士v"+appVer);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each button sends a fixed index (1, 2 or 3), and AppHelpDetalilActivity.switchDetails uses
	 * that index to pick the topic.
	 */
	public void helpOnclick(View v) {
		switch(v.getId()){
		// index: 1 功能介绍, 2 硬件安装与维护, 3 问题反馈
		case R.id.premiere:
			Intent intent = new Intent(mContext, AppHelpDetalilActivity.class);
			intent.putExtra("index", 1);
			startActivity(intent);
			break;
		case R.id.preserve:
			Intent intent1 = new Intent(mContext, AppHelpDetalilActivity.class);
			intent1.putExtra("index", 2);
			startActivity(intent1);
			break;
		case R.id.feedback:
			Intent intent2 = new Intent(mContext, AppHelpDetalilActivity.class);
			intent2.putExtra("index", 3);
			startActivity(intent2);
			break;
		}
	}
	
	
}
