/*
 * Builds the settings screen: onCreateView inflates the layout and finds its buttons and version
 * label, then initUI creates the logout dialog, attaches the click listeners, writes the app
 * version into the label, starts an update check and hands the about-us button to the host
 * activity. Most buttons simply start another activity. The logout button opens a confirmation
 * dialog whose confirm path resets the stored login values, clears the preference store and ends
 * the whole process through exitApp. The host activity must implement IUpdateSetButton, because
 * initUI casts it without a check.
 */
package com.dalmeto.drfish.activity.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.activity.AppAboutUsActivity;
import com.dalmeto.drfish.activity.AppDeviceManageActivity;
import com.dalmeto.drfish.activity.AppHelpActivity;
import com.dalmeto.drfish.activity.AppSetO2LimitActivity;
import com.dalmeto.drfish.activity.AppTabsActivity;
import com.dalmeto.drfish.activity.IRefreshFrameMsg;
import com.dalmeto.drfish.activity.AppUserManagerActivity;
import com.dalmeto.drfish.update.UpdateVersionService;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.widget.FishDialog;

/**
 * 我的设置界面
 */
public class SettingsFragment extends Fragment implements IRefreshFrameMsg {

    private static final String TAG = "SettingsFragment";

    private Button mUserInfoBtn;
    private Button mAboutUsBtn;
    private Button mSetO2Btn;
    private Button mExitBtn;
    private Button mfishHelp;
    private Button mAddDevice;
    private TextView mVersionTextView;
    private Button muserManager;
    /**
     * Created anew on each initUI call, so a fresh update check starts every time the fragment's
     * view is created.
     */
    private UpdateVersionService mUpdataService;
    /**
     * The host activity, seen through IUpdateSetButton; set in initUI.
     */
    private IUpdateSetButton mInUpdateSetBtn;

    /**
     * One dialog reused for logout: each click on the exit button sets its layout, texts and both
     * button listeners again before showing it.
     */
    private FishDialog fishDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup  container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_fragment_three, container, false);
        mVersionTextView =  view.findViewById(R.id.fishVersionTextView);
        mAboutUsBtn      =  view.findViewById(R.id.fishAboutUsBtn);
        mAddDevice       =  view.findViewById(R.id.fishAddDeviceBtn);
        mUserInfoBtn     =  view.findViewById(R.id.fishUserInfoBtn);
        mSetO2Btn        =  view.findViewById(R.id.fishSetO2Btn);
        mExitBtn         =  view.findViewById(R.id.fishExitBtn);
        mfishHelp         =  view.findViewById(R.id.fishHelp);
        muserManager      =  view.findViewById(R.id.userManager);
        // Runs only after every view field is found, because initUI and the listeners it attaches
        // read those fields. It repeats whenever the fragment's view is recreated.
        initUI();
        return view;
    }

    private void initUI() {
        fishDialog = new FishDialog(getActivity(), R.style.FishDialog);
        onClickEvent();

        //显示当前版本号
        showVersion(mVersionTextView);
        //检查版本更新
        mUpdataService = new UpdateVersionService(getActivity());
        mUpdataService.checkUpdate();

        //将关于我们按钮交给宿主Activity处理
        mInUpdateSetBtn = (IUpdateSetButton) getActivity();
        // Throws ClassCastException if the host activity does not implement IUpdateSetButton. The
        // host receives the button after onClickEvent has set its listener, so a listener the host
        // sets on it replaces that one.
        mInUpdateSetBtn.OnSetButton(mAboutUsBtn);
    }

    /**
     * 显示当前版本号
     */
    private void showVersion(TextView tv) {
        PackageManager packmg = getActivity().getPackageManager();
        try {
            // Reads this app's own package info with flags 0; for a versionName of "1.2.0" the
            // label becomes "小鱼博士v1.2.0". If the lookup throws, the error is only printed and the
            // label keeps its layout text.
            PackageInfo info = packmg.getPackageInfo(getActivity().getPackageName(), 0);
            String appVer = info.versionName;
            if (tv != null) {
                tv.setText("小鱼博士v" + appVer);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefreshFrameMsg() {
    }

    public void onClickEvent() {
        mfishHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AppHelpActivity.class);
                startActivity(intent);
            }
        });
        //点击\关于我们\按钮处理
        mAboutUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AppAboutUsActivity.class);
                startActivity(intent);
            }
        });

        //点击\用户信息\按钮处理
        mUserInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });

        //点击\预警设置\按钮处理
        mSetO2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), AppSetO2LimitActivity.class);
                startActivity(intent);
            }
        });

        //点击添加设备按钮处理
        mAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AppDeviceManageActivity.class);
                startActivity(intent);
            }
        });
        muserManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AppUserManagerActivity.class);
                startActivity(intent);
            }
        });

        //点击\注销退出\按钮处理事件
        mExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fishDialog.setDialog(R.layout.dialog_alarm,1);
                fishDialog.txt_Title.setText("提示");
                fishDialog.txt_content.setText("注销后将接收不到消息推送，是否确定退出？");
                fishDialog.dialog_button_details.setText("确定");
                // Set again on every exit click, replacing the previous listener, so each
                // confirmation runs a single handler.
                fishDialog.dialog_button_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The dialog closes first. The stored login values are then reset and the
                        // whole store cleared, and exitApp ends the process, so nothing after this
                        // handler runs.
                        fishDialog.dismiss();

                        SharePreferenceUtil.getInstance().putBoolean("userLongState", false);
                        SharePreferenceUtil.getInstance().putString("userToken", "");
                        SharePreferenceUtil.getInstance().putString("passWord", "");
                        SharePreferenceUtil.getInstance().clear();
                        exitApp();
                    }
                });

                fishDialog.dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Cancel only closes the dialog; the stored login values stay as they are.
                        fishDialog.dismiss();
                    }
                });
                fishDialog.show();
            }
        });
    }

    /**
     * 关于我们按钮的处理接口
     */
    public interface IUpdateSetButton{
        public void OnSetButton(Button mButton);
    }

    /**
     * 正常退出
     */
    private void exitApp(){
        // Finishes the activities held by ActivityStack first, then kills this process by its own
        // pid, with System.exit(0) as a further call to end the VM.
        ActivityStack.getInstance().finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
