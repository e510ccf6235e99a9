/*
 * Shows and edits a farm's breeding data: pond address, pond count, area in mu, fry per mu and
 * fish kinds. loadData fills the fields either from a built-in sample JSON when the user is not
 * logged in, or from a GET request when logged in. Both paths also store the name and the kinds
 * array that a later save sends back. The location icon runs a one-shot AMap fix whose result
 * reaches the address field through the handler. The kind icon opens a checkbox dialog that
 * rewrites kindAaary and the kinds label, and the save button PUTs the current fields as JSON with
 * the stored user token.
 */
package com.dalmeto.drfish.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.bean.ModificationInfo;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestParameter;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.FishTypesDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the three edit controls and as the AMap location listener, so
 * both kinds of callback land in this class.
 */
public class AppFarmInfoActivity extends BaseActivity implements View.OnClickListener,
		AMapLocationListener {
	private final static String TAG = "AppFarmInfoActivity";

	private Button modofication_info;
	private ImageView modification_position;
	private EditText fishPond_position;
	private EditText fishPond_num;
	private EditText fishPond_mu;
	private EditText fish_fry;

	private ImageView modification_kind;
	private TextView fish_kind;

	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	private FishTypesDialog mFishTypesDialog = null;

	/**
	 * Fish kinds last loaded or last picked in the dialog, sent unchanged as the kinds field on
	 * save; it stays null if neither loading nor the dialog has set it.
	 */
	private String[] kindAaary; 
	private ProgressDialog mProgressDlg;
	/**
	 * Taken from the loaded data and shown in no field; it is sent back on save so the update
	 * carries the same name.
	 */
	private String name;
	@Override
	protected void initVariables() {

		// Registered under TAG; onDestroy and onBackPressed pop the same key.
		ActivityStack.getInstance().push(this, TAG);
		// Shown only while the logged-in GET in loadData is running, and dismissed in its success
		// callback.
		mProgressDlg=Utils.createProgressDialog(this,"正在加载中...");
		setmProgressDlg(mProgressDlg);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.fram_info);
		Utils.setActionBarBack(R.layout.sys_actionbar_back, "养殖数据",
				getActionBar(),this,TAG);
		/** 获取实例 */
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationOption = new AMapLocationClientOption();
		
		fishPond_position = (EditText) findViewById(R.id.fishPond_position);
		fishPond_num = (EditText) findViewById(R.id.fishPond_num);
		fishPond_mu = (EditText) findViewById(R.id.fishPond_mu);
		fish_fry = (EditText) findViewById(R.id.fish_fry);
		fish_kind = (TextView) findViewById(R.id.fish_kind);
		modification_position = (ImageView) findViewById(R.id.modification_position);
		modification_kind = (ImageView) findViewById(R.id.modification_kind);
		modofication_info= (Button) findViewById(R.id.modofication_info);
		
		modification_position.setOnClickListener(this);
		modification_kind.setOnClickListener(this);
		modofication_info.setOnClickListener(this);
		
		// Only the listener is attached here; location options are applied at click time in
		// setLocationOptions.
		mLocationClient.setLocationListener(this);
		mFishTypesDialog = new FishTypesDialog(this, R.style.FishDialog);
	}

	@Override
	protected void loadData() {
		// Logged-out users see the sample record and never reach the network; logged-in users load
		// their own record.
		if(!DrFishApp.getAppInstance().getLoginState()){
			
			String  falseData = "{\"kinds\":[\"混养\",\"草鱼\"]," +
				"\"per_mou_fish\":120," +
				"\"pond_num\":55," +
				"\"mou_num\":55," +
				"\"address\":\"示例省示例市示例区示例路1号\"," +
				"\"name\":\"测试\"," +
				"\"phone\":\"13800000000\"}";

			JSONObject mJSONObject =JSON.parseObject(falseData);
			String fishKind = "";
			name = mJSONObject.getString("name");
			fishPond_position.setText(mJSONObject.getString("address"));
			fishPond_mu.setText(mJSONObject.getString("mou_num"));
			fishPond_num.setText(mJSONObject.getString("pond_num"));
			fish_fry.setText(mJSONObject.getString("per_mou_fish"));
			// Kinds arrive as a JSON array of strings and are joined with a tab after each, so
			// ["A","B"] shows as "A\tB\t" with a trailing tab.
			List<String> strList=JSON.parseArray(mJSONObject.getString("kinds"), String.class);
			kindAaary=strList.toArray(new String[strList.size()]);
			for(String str : strList){
				fishKind=fishKind+str+"\t";
			}
			fish_kind.setText(fishKind);
		
		}else{
			mProgressDlg.show();
			AbstractRequestCallback mAbstractRequestCallback=new AbstractRequestCallback() {
				@Override
				public void onSuccess(String content) {
					
		           // Dismissed before parsing, so the dialog closes even if the parsing below
		           // throws.
		           mProgressDlg.dismiss();
					
		
				  JSONObject mJSONObject =JSON.parseObject(content);
		           String fishKind = "";
		           name = mJSONObject.getString("name");
		           fishPond_position.setText(mJSONObject.getString("address"));
		           fishPond_mu.setText(mJSONObject.getString("mou_num"));
		           fishPond_num.setText(mJSONObject.getString("pond_num"));
		           fish_fry.setText(mJSONObject.getString("per_mou_fish"));
		           List<String> strList=JSON.parseArray(mJSONObject.getString("kinds"), String.class);		          
		           kindAaary=strList.toArray(new String[strList.size()]);
					for(String str : strList){
						fishKind=fishKind+str+"\t";
					}
					fish_kind.setText(fishKind);
				}
			};
			
			// The GET sends no parameters; the list is empty.
			List<RequestParameter> params = new ArrayList<RequestParameter>();			
			Caller.getInstance().getDataFromNet(this,
					"http://www.api.example:9000/api/register/info", "get",
					params, mAbstractRequestCallback);
		}
		
	}

	/**
	* @Description: 地理位置设置
	 */
	private void setLocationOptions() {

		/** 设置定位模式为低功耗模式 ，高精度模式为Hight_Accuracy*/
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

		/** 设置是否需要显示地址信息 */
		mLocationOption.setNeedAddress(true);
		/** 设置是否开启缓存 */
		mLocationOption.setLocationCacheEnable(false);
		/**设置是否只定位一次*/
		mLocationOption.setOnceLocation(true);
		// The options take effect only once set on the client, and this runs on every location
		// click before startLocation.
		mLocationClient.setLocationOption(mLocationOption);
	}

	/**
	 * button点击事件处理方法
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {		
			case R.id.modification_position:
				setLocationOptions();
				mLocationClient.startLocation();
				break;

			//修改鱼种类调用Dialog
			case R.id.modification_kind:
				// Rebuilt only if missing; the same dialog instance and its checkbox states are
				// reused across clicks.
				if(mFishTypesDialog == null)
				mFishTypesDialog = new FishTypesDialog(this, R.style.FishDialog);
				mFishTypesDialog.setDialog(R.layout.dialog_register_fishtype);
				mFishTypesDialog.register_title.getText();
				mFishTypesDialog.register_button_ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// The twelve checkboxes are gathered in fixed order, and that order sets
						// the order of kinds both in kindAaary and in the label.
						List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
						checkBoxs.add(mFishTypesDialog.register_type1);
						checkBoxs.add(mFishTypesDialog.register_type2);
						checkBoxs.add(mFishTypesDialog.register_type3);
						checkBoxs.add(mFishTypesDialog.register_type4);
						checkBoxs.add(mFishTypesDialog.register_type5);
						checkBoxs.add(mFishTypesDialog.register_type6);
						checkBoxs.add(mFishTypesDialog.register_type7);
						checkBoxs.add(mFishTypesDialog.register_type8);
						checkBoxs.add(mFishTypesDialog.register_type9);
						checkBoxs.add(mFishTypesDialog.register_type10);
						checkBoxs.add(mFishTypesDialog.register_type11);
						checkBoxs.add(mFishTypesDialog.register_type12);
						String content ="";
						List<String> listAaary = new ArrayList<String>();
						for(int i =0;i < checkBoxs.size();i++)
						{
							if(checkBoxs.get(i).isChecked())
							{	
								listAaary.add(checkBoxs.get(i).getText().toString());
							}
						}
						
						// Replaced even when nothing is checked, so an empty selection sends an
						// empty kinds array on save.
						kindAaary=listAaary.toArray(new String[listAaary.size()]);
						
						// A second pass builds the label with a space after each checked kind, so
						// checking A and B shows "A B ".
						for(int i = 0;i<checkBoxs.size();i++)
						{
							if(checkBoxs.get(i).isChecked())
							{
								content = content+checkBoxs.get(i).getText().toString()+" ";
							}
						}
						// With nothing checked the label shows a prompt instead, while kindAaary
						// is already empty.
						if("".equals(content)){
							content="您还没有选择呢";
						}					

						fish_kind.setText(content);
						mFishTypesDialog.dismiss();
					}					
				});
				mFishTypesDialog.show();
				break;
			case R.id.modofication_info:			
				
				// When not logged in, Utils.tip runs and no request is sent.
				if(!DrFishApp.getAppInstance().getLoginState()){
					Utils.tip(this);
				}else{
				ModificationInfo mModificationInfo=new ModificationInfo();
				mModificationInfo.setName(name);		
			    mModificationInfo.setAddress(fishPond_position.getText().toString());
			    mModificationInfo.setMou_num(fishPond_mu.getText().toString());
			    mModificationInfo.setPond_num(fishPond_num.getText().toString());
			    mModificationInfo.setPer_mou_fish(fish_fry.getText().toString());
			    mModificationInfo.setKinds(kindAaary);
			    
			    // fastjson serializes the bean through its getters, so the field names in the body
			    // follow ModificationInfo's properties.
			    String strJson = JSON.toJSONString(mModificationInfo);
			    
			    AbstractRequestCallback mrequestCallback=new AbstractRequestCallback() {			
					@Override
					public void onSuccess(String content) {
						 // On success a dialog appears; only the "确定" button pops the stack and
						 // closes the screen, while "取消" just dismisses the dialog.
						 new AlertDialog.Builder(AppFarmInfoActivity.this)
							.setMessage("恭喜你,修改成功")
							.setPositiveButton("取消", null)
							.setNegativeButton("确定",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ActivityStack.getInstance().pop(TAG);
			    					finish();
								}
							}).show();	
					}
				};			

				// The user token from shared preferences is appended as a query parameter, and the
				// body is the JSON built above.
				Caller.getInstance().putDataToSer(this,"http://www.api.example:9000/api/register/info?token="+SharePreferenceUtil.getInstance().getString("userToken", ""), "put", strJson, mrequestCallback);
				break;
				}
			default:
				break;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The screen is removed from the stack and the location client is released.
		ActivityStack.getInstance().pop(TAG);
		if (null != mLocationClient) {
			mLocationClient.onDestroy();
			// Setting the fields to null means the null check above skips a second onDestroy call
			// on the client.
			mLocationClient = null;
			mLocationOption = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Pops the stack entry and finishes, mirroring the push in initVariables.
		ActivityStack.getInstance().pop(TAG);
	    finish();
	}

	@Override
	public void onLocationChanged(AMapLocation arg0) {

		// The fix is passed to the handler as message 0 so the address field is updated through
		// handleMessage.
		if (arg0 != null) {
			Message msg = handler.obtainMessage();
			msg.obj = arg0;
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	/** 消息处理的handler */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				AMapLocation loc = (AMapLocation) msg.obj;
				
				// AMap reports error code 0 for a good fix; then the resolved address replaces the
				// pond address, and any other code only shows a toast.
				if (loc.getErrorCode() == 0) {
					fishPond_position.setText(loc.getAddress());
				}else {
					Utils.showShortToast(AppFarmInfoActivity.this,"位置获取失败");
				}
			}
				break;
			default:
				break;

			}
		}
	};
}
