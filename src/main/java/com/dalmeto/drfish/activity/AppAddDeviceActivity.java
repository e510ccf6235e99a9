/*
 * Lets a logged-in user register a device by its code, either typed in or filled in by the scan
 * screen. onCreate registers the activity as the scanner's IScaner listener, sets up the title
 * bar, pushes itself onto ActivityStack, looks up the views, wires the two buttons and creates
 * mFishDialog. Submitting asks for confirmation, shows a loading view and posts the code as JSON
 * through Caller; success, failure and empty input all end in showDialog, whose OK button pops and
 * finishes the activity.
 */
package com.dalmeto.drfish.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.FishDialog;
import com.dalmeto.drfish.widget.LoadingProgressView;

import org.json.JSONObject;

/**
 * 添加设备
 *
 */
public class AppAddDeviceActivity extends BaseActivity implements
        AppAddScanerActivity.IScaner {

    private static final String TAG = "AppAddDeviceActivity";

    private EditText mAddDeviceNum;
    private Button mAddScaner;
    private Button mAddSubmit;
    /**
     * Last value delivered by onScanerDetail; it is also copied into the input box, and submit
     * reads the box.
     */
    private String mScanner = "";
    private Context mContext;
    private FishDialog mFishDialog;
    private LoadingProgressView mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_add_device);
        mContext = this;
        // 控制IScanner接口
        AppAddScanerActivity scanerActivity = AppAddScanerActivity.getAppAddScanerActivity();
        // From here on, scan results arrive through onScanerDetail.
        scanerActivity.setIScanner(this);
        // 设置标题栏
        Utils.setActionBarBack(R.layout.sys_actionbar_back, "添加设备",
                getActionBar(), this, "AppAddDeviceActivity");
        // 将activity压入栈
        ActivityStack.getInstance().push(this, "AppAddDeviceActivity");
        initUI();
        // This only sets listeners; the dialog they use is created on the next line, before any
        // click can reach them.
        subMitData();
        mFishDialog = new FishDialog(mContext, R.style.FishDialog);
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

    private void initUI() {
        // 初始化输入框
        mAddDeviceNum = (EditText) findViewById(R.id.addDeviceNum);
        // 初始化扫描按钮
        mAddScaner = (Button) findViewById(R.id.addScaner);
        // 初始化提交按钮
        mAddSubmit = (Button) findViewById(R.id.addSubmit);
        // 菊花圈
        mProgressBar = (LoadingProgressView) findViewById(R.id.addDevice_bar);
    }

    /**
     * 提交数据
     */
    private void subMitData() {
        // 点击扫描
        mAddScaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext,
                        AppAddScanerActivity.class);
                startActivity(intent);
            }
        });
        // 点击提交
        mAddSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored long-term login state, Utils.tip is shown and nothing is sent.
                if (!DrFishApp.getAppInstance().getLoginState()) {
                    Utils.tip(AppAddDeviceActivity.this);
                } else {
                    // 获取输入框内容（设备编码）
                    String deviceNum = mAddDeviceNum.getText().toString();
                    // 判断提交的数据是否有效
                    if ("".equals(deviceNum) || deviceNum == null) {
                        // Only an empty box is rejected here, before any confirmation is asked;
                        // text made only of spaces passes this check.
                        showDialog("请输入正确的设备编号");
                    } else {
                        // The same mFishDialog serves both this confirmation and the later result
                        // message, rebuilt each time by setDialog.
                        mFishDialog.setDialog(R.layout.dialog_alarm, 1);
                        mFishDialog.txt_Title.setText("提示");
                        mFishDialog.txt_content.setText("是否确定添加此设备？");
                        mFishDialog.dialog_button_details.setText("确定");
                        mFishDialog.dialog_button_details
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // Closing the confirmation first leaves only the loading
                                        // view on screen while the request runs.
                                        mFishDialog.dismiss();
                                        // 添加设备  菊花圈开始
                                        mProgressBar.setVisibility(View.VISIBLE);
                                        mProgressBar.setLoadingText("小鱼博士正在为您添加设备,请稍等...");
                                        // 网络请求
                                        RequestCallback fishCallBack = new RequestCallback() {

                                            @Override
                                            public void onSuccess(String content) {
                                                LogUtil.i(TAG,
                                                        "open device========onSuccess===========");
                                                // This message's OK button closes the page as well,
                                                // like every showDialog call.
                                                showDialog("设备添加成功");
                                                // 菊花圈停止
                                                mProgressBar
                                                        .setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onFail(
                                                    String errorMessage,
                                                    int errorCode, String errorMessagePre,
                                                    int errorCodePre) {
                                                Log.e(TAG,
                                                        "open device   onFail="
                                                                + errorMessage);
                                                // The server's errorMessage is shown as it comes,
                                                // and closing it also leaves the page.
                                                showDialog(errorMessage);
                                                mProgressBar
                                                        .setVisibility(View.GONE);
                                            }
                                        };
                                        // JSONObject.quote escapes the code and wraps it in
                                        // quotes, so a typed code ab"1 is sent as
                                        // {"nodeId":"ab\"1"}.
                                        String subJson = "{\"nodeId\":" + JSONObject.quote(deviceNum) + "}";
                                        // Sent as a post to the add-device address from Caller;
                                        // fishCallBack hides the loading view on both success and
                                        // failure.
                                        Caller.getInstance().putDataToSer(AppAddDeviceActivity.this,
                                                Caller.postAddNewDevice(), "post", subJson, fishCallBack);
                                    }
                                });

                        mFishDialog.dialog_button_cancel
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {

                                        mFishDialog.dismiss();

                                    }
                                });
                        mFishDialog.show();
                    }

                }
            }
        });
    }

    /**
     * 显示提示弹窗，点击确定后关闭页面
     *
     * @param Message
     */
    public void showDialog(String Message) {
        // Rebuilds mFishDialog with the single-button layout, replacing whatever the confirmation
        // had set on it.
        mFishDialog.setDialog(R.layout.dialog_cezn_alarm, 0);
        mFishDialog.txt_cezn_title.setText("提示");
        mFishDialog.txt_cezn_content.setText(Message);
        mFishDialog.dialog_cezn_button_ok
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every message shown through here ends the page: OK pops the stack entry
                        // pushed in onCreate and finishes.
                        ActivityStack.getInstance().pop("AppAddDeviceActivity");
                        AppAddDeviceActivity.this.finish();
                    }
                });
        mFishDialog.show();
    }

    @Override
    public void onScanerDetail(String scaner) {
        mScanner = scaner;
        // Overwrites whatever was typed, so a later submit sends the scanned code.
        mAddDeviceNum.setText(mScanner);
    }
}
