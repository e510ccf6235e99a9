/*
 * Detail screen for one help topic chosen by the index extra: 1 shows a long image from assets, 2
 * sets a drawable as the background, and 3 shows the feedback form. switchDetails sets the title
 * and content, then hideUI hides the views that topic does not use. Feedback text is trimmed,
 * wrapped as a JSON string under "data" and posted, and a failure maps its error code to a toast.
 * The BaseActivity hooks are left empty, so all setup happens in onCreate.
 */
package com.dalmeto.drfish.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.Utils;
import com.shizhefei.view.largeimage.LongImageView;

/**功能介绍、硬件安装、问题反馈*/

public class AppHelpDetalilActivity extends BaseActivity{

	private ImageView mHelpImg,mHelpImg1,mHelpImg2,mHelpImg3;
	private ScrollView help_img;
	private RelativeLayout mFeedProblemLayout;
	private LinearLayout mSpeedFeedLayout;
	private TextView mFeedOneTxt,mFeedTwoTxt,mFeedThreeTxt;
	private EditText mProblemInfo;
	private Button mProblemSubmitBtn;
	private String TAG = "AppHelpDetalilActivity";
	private Context mContext;
	
	private LongImageView mHelpImgLong;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_help_detalil);
		mContext = this;
		mHelpImgLong = (LongImageView) findViewById(R.id.id_largetImageview);
		// Bound to the same view id as mHelpImgLong, so hiding mHelpImg in hideUI case 3 hides the
		// long image.
		mHelpImg = (ImageView) findViewById(R.id.id_largetImageview);
		mFeedProblemLayout = (RelativeLayout) findViewById(R.id.feed_problem_layout);
		mSpeedFeedLayout = (LinearLayout) findViewById(R.id.speed_feed_layout);
		mProblemInfo = (EditText) findViewById(R.id.problem_info);
		mProblemSubmitBtn = (Button) findViewById(R.id.problem_submit);
		// Called after every view is found, because switchDetails and hideUI use them.
		switchDetails();
	}

	/**
	 * Indexes 1 and 2 hide both feedback layouts, index 3 hides the image, and any other value
	 * leaves every view visible.
	 */
	private void hideUI(int index)
	{
		switch (index) {
		/**软件功能简介*/
		case 1:
			mFeedProblemLayout.setVisibility(View.GONE);
			mSpeedFeedLayout.setVisibility(View.GONE);
			break;

		/**硬件安装与维护*/
		case 2:
			mFeedProblemLayout.setVisibility(View.GONE);
			mSpeedFeedLayout.setVisibility(View.GONE);
			break;
		/**问题反馈*/
		case 3:
			mHelpImg.setVisibility(View.GONE);
			
			break;
		}
	}

	public void  switchDetails() {
		// A missing extra defaults to 1; an index outside 1 to 3 sets no title and no content.
		int index = getIntent().getIntExtra("index", 1);
		switch (index) {
		case 1:
			showActionBar("功能介绍");
			try {
				mHelpImgLong.setImage(getAssets().open("test.jpg"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 2:
			showActionBar("硬件安装与维护");
			try {
				mHelpImgLong.setBackground(getResources().getDrawable(R.drawable.product_doing));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			showActionBar("问题反馈");
			// Only attaches the submit listener; nothing is sent until the button is tapped.
			submitData();
			break;
		}
		hideUI(index);
	}
	
	private void showActionBar(String title)
	{
		Utils.setActionBarBack(R.layout.sys_actionbar_back, title,
				getActionBar(),this,TAG);
	}

	public void speedFeedOnclick(View v) {
		switch (v.getId()) {
		case R.id.feed_one:
			break;
		case R.id.feed_two:
			break;
		case R.id.feed_three:
			break;

		}
	}
	/**提交问题反馈信息*/
	private void submitData()
	{
		mProblemSubmitBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					AbstractRequestCallback feedbackCallBack = new AbstractRequestCallback() {
						@Override
						public void onSuccess(String content) {
						
							LogUtil.i(TAG, "========onSuccess===========");
							Utils.showShortToast(mContext, "信息反馈成功");
							
							
						}
						@Override
						public void onFail(String errorMessage, int errorCode,
								String errorMessagePre, int errorCodePre) {
							getErrorMessage(errorCode);
						};	
					};			
					// toJSONString on a String yields a quoted, escaped literal, so the text a"b
					// becomes {"data":"a\"b"}.
					String strJson = "{\"data\":"+
							JSON.toJSONString(AppHelpDetalilActivity.this.mProblemInfo.getText().toString().trim())+
							"}";
					// Sent through putDataToSer with method "post", and the result is reported by
					// the callback above.
					Caller.getInstance().putDataToSer(AppHelpDetalilActivity.this,"http://www.api.example:9000/", "post", strJson, feedbackCallBack);
				}
			});
	}
	
	
	@Override
	protected void initVariables() {
		
	}
	@Override
	protected void initViews() {
		
	}
	@Override
	protected void loadData() {
		
	}
	/**
	 * Codes 1 to 3 map to specific messages, and every other code shows the generic failure text.
	 */
	private void getErrorMessage(int errorCode)
	{
		switch (errorCode) {
		case 1:
			Utils.showShortToast(mContext, "不存在该用户或节点");
			break;
		case 2:
			Utils.showShortToast(mContext, "向通讯服务请求失败");
			break;
		case 3:
			Utils.showShortToast(mContext, "终端未工作或超时未响应");

			break;
		default:
			Utils.showShortToast(mContext, "信息提交失败");

			break;
		}
	}

}
