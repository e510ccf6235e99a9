/*
 * Hosts the app's three bottom tabs (main page, warnings and settings) by keeping one fragment per
 * tab in a three-slot array that is filled lazily and switched by hide and show rather than by
 * replacing. A broadcast receiver, a delayed message from the shared refresh handler, and a
 * matching activity result all lead to the visible fragment's onRefreshFrameMsg. mFlagVisual and
 * mBoolReceived hold back a broadcast that arrives while paused until onResume. The header's
 * login, refresh and share buttons are shown by tab and login state, and sharing opens a popup
 * whose platform callbacks are posted back to handleMessage. Update checks run on creation and,
 * after resuming, when the stored login time is judged 24 hours old; their result toggles update
 * badges on the bottom tab and the settings button.
 */
package com.dalmeto.drfish.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.activity.fragment.MainPageFragment;
import com.dalmeto.drfish.activity.fragment.SettingsFragment;
import com.dalmeto.drfish.activity.fragment.WarningFragment;
import com.dalmeto.drfish.base.BaseFragmentActivity;
import com.dalmeto.drfish.model.RefreshMsgHandler;
import com.dalmeto.drfish.model.ShareModel;
import com.dalmeto.drfish.update.UpdateVersionService;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.ScreenShot;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.BottomTabsWidget;
import com.dalmeto.drfish.widget.HeadControlPanel;
import com.dalmeto.drfish.widget.SharePopupWindow;
import com.jauker.widget.BadgeView;
import com.mob.tools.utils.UIHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * App tabs 界面
 */
public class AppTabsActivity extends BaseFragmentActivity
        implements BottomTabsWidget.BottomTabCallback,
        RefreshMsgHandler.IRefreshMsg, UpdateVersionService.IUpdataState,
        SettingsFragment.IUpdateSetButton, PlatformActionListener, Handler.Callback{

    private static final String TAG = "AppTabsActivity";

    /**
     * Slot shown at start; slots 0, 1 and 2 hold the main, warning and settings fragments, as
     * built by getFragment.
     */
    private static final int DEFAULT_POS = 0;

    /**
     * Replaced by a new instance each time an update check is started, both in onCreate and in
     * onResume.
     */
    private UpdateVersionService	mUpdataService;
    /**
     * Badge targets supplied through the onBottomTabView and OnSetButton callbacks; they stay null
     * until those callbacks run.
     */
    View              mBottomTabSet;
    Button			  mUpdateBtn;
    private BadgeView badgeViewAppTab;
    private BadgeView badgeViewSetFragment;
    private ImageView mrefresh;
    private TextView mLogin;
    private ImageView mShare;
    /**
     * Read once in initVars from the app object, so every header visibility rule below uses the
     * login state at creation.
     */
    private boolean isLogin;

    /**
     * Text, image path, title and link are copied into a new ShareModel on every share click.
     */
    private String   text  =  "小鱼博士致力于将专业水产养殖和先进管理模式结合,通过物联网信息化技术为客户提供低成本、高效率的智能化水产养殖工具和服务";
    private String imageurl = "/mnt/sdcard/XiaoYuBoShi/Screen.png";
    private String title = "小鱼博士-您的智能养殖小管家";
    private String url = "http://download.example";
    /**
     * Shown when the share popup reports progress, and dismissed in handleMessage once a platform
     * result arrives.
     */
    private ProgressDialog mProgressDialog;

    private SharePopupWindow share;
    // app tab fragments
    private Fragment[] mArrayFragments = null;
    /**
     * Index of the fragment now shown; selectFragment updates it only after committing the
     * transaction that shows the new slot.
     */
    private int mCurrentPos = DEFAULT_POS;

    // header display
    private HeadControlPanel headPanel = null;
    /**
     * Set when a broadcast refreshes the other tab, and cleared when this tab is selected and
     * refreshed directly.
     */
    private boolean mMainPageRefresh = false;
    private boolean mWarningPageRefresh = false;

    // foreground display
    private boolean mFlagVisual = false;

    // set when the broadcast receiver got data
    private boolean mBoolReceived = false;

    // bottom tabs
    private BottomTabsWidget mBottomTabsWidget = null;

    // set while a tab is selected from an incoming intent
    private boolean mFlagNotify = false;

    @Override
    protected void initVars() {
        // Marks the activity as in the foreground from the start, so an early broadcast refreshes
        // at once instead of waiting for onResume.
        mFlagVisual = true;
        ActivityStack.getInstance().push(this,TAG);
        isLogin = DrFishApp.getDrFishApp().getLoginState();
        mProgressDialog = Utils.createProgressDialog(this,"应用正在开启中...");
        ShareSDK.initSDK(this);
        share = new SharePopupWindow(this);
        // The popup calls this back to show the progress dialog, which stays up until a share
        // result reaches handleMessage.
        share.setShowProgress(new SharePopupWindow.ShowProgress() {
            @Override
            public void showPro() {
                mProgressDialog.show();
            }
        });
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.app_main_ui);

        // display header panel
        headPanel = (HeadControlPanel) this.findViewById(R.id.head_layout);
        mrefresh = (ImageView) findViewById(R.id.midle_img);
        mLogin = (TextView) findViewById(R.id.login_img);
        mShare = (ImageView) findViewById(R.id.share_img);
        // The header is initialised only if the layout contains it.
        if (headPanel != null) {
            headPanel.initHeadPanel();
        }

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppTabsActivity.this, AppLoginActivity.class);
                startActivity(intent);
            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set on each click so the result comes back to this activity's
                // onComplete, onError or onCancel.
                share.setPlatformActionListener(AppTabsActivity.this);
                ShareModel model = new ShareModel();
                model.setImageUrl(imageurl);
                model.setText(text);
                model.setTitle(title);
                model.setUrl(url);
                share.initShareParams(model);
                share.showShareWindow();
                // 显示窗口
                share.showAtLocation(AppTabsActivity.this.findViewById(R.id.root_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The screenshot runs on its own thread, so the click handler returns and the
                // popup appears without waiting for the capture.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ScreenShot.shoot(AppTabsActivity.this, R.layout.app_main_ui);
                    }
                }).start();
            }
        });
        // display bottom tabs
        mBottomTabsWidget = (BottomTabsWidget) findViewById(R.id.bottom_layout);
        mBottomTabsWidget.setTabsListenter(this);
        mBottomTabsWidget.setDefaultTab(DEFAULT_POS);

        // default fragment
        mFragmentManager = getSupportFragmentManager();
        // Three slots, one per tab; only the default slot is created and added here, and the
        // others are created in selectFragment on first use.
        mArrayFragments = new Fragment[3];
        mArrayFragments[mCurrentPos] = getFragment(mCurrentPos);
        mFragmentManager.beginTransaction()
                .add(R.id.fragment_content_key, mArrayFragments[mCurrentPos])
                .show(mArrayFragments[mCurrentPos]).commit();
        showOrHide();
    }

    @Override
    protected void loadData() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBoolReceived = true;
                // A refresh runs only while the activity is visible; otherwise mBoolReceived stays
                // set and onResume does the refresh. Refreshing one page marks the other as stale,
                // e.g. a broadcast on the main tab sets mWarningPageRefresh.
                if(mFlagVisual && mArrayFragments != null && mArrayFragments[mCurrentPos] != null){
                    if(mArrayFragments[mCurrentPos] instanceof MainPageFragment){
                        MainPageFragment fragment = (MainPageFragment)mArrayFragments[mCurrentPos];
                        fragment.onRefreshFrameMsg();
                        mWarningPageRefresh = true;
                    }else if(mArrayFragments[mCurrentPos] instanceof WarningFragment){
                        WarningFragment fragment = (WarningFragment)mArrayFragments[mCurrentPos];
                        fragment.onRefreshFrameMsg();
                        mMainPageRefresh = true;
                    }
                }
            }
        };

        // start the alarm service
        Utils.startAlarmService(this);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // The extra is a string. A value that is not an integer makes parseInt throw
        // NumberFormatException, and the value must be 0, 1 or 2 to index mArrayFragments.
        String id = intent.getStringExtra("index");
        if(id != null){
            LogUtil.i(TAG,"=============onNewIntent========"+id);
            int index = Integer.parseInt(id);
            // mFlagNotify is true only for the length of the selectFragment call.
            mFlagNotify = true;
            selectFragment(index);
            mFlagNotify = false;
            // The header title and tab highlight are set here because this path does not come
            // through onBottomTabClick.
            headPanel.setMiddleTitle(index);
            mBottomTabsWidget.setCurrentTab(index);
        }
    }

    /**
     * Left empty without calling super, so the activity saves no instance state, including the
     * fragment manager's record of added fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mUpdataService = new UpdateVersionService(this);
        //自动检查版本更新
        mUpdataService.checkUpdate();
        // Sets header buttons for the default tab. It relies on mArrayFragments being filled by
        // then; otherwise the call returns early.
        refreshClickListener(DEFAULT_POS);

        // The launch intent gets the same "index" handling as onNewIntent. This needs headPanel
        // and mBottomTabsWidget set by the time super.onCreate returns.
        Intent intent = getIntent();
        if(intent != null ){
            String id = intent.getStringExtra("index");
            if(id != null){
                LogUtil.i(TAG,"=============onNewIntent========"+id);
                int index = Integer.parseInt(id);
                mFlagNotify = true;
                selectFragment(index);
                mFlagNotify = false;
                headPanel.setMiddleTitle(index);
                mBottomTabsWidget.setCurrentTab(index);
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // mFlagVisual is false only after onPause, so this branch runs only when a broadcast came
        // in while the activity was in the background. The first resume skips it, because initVars
        // set the flag to true.
        if(!mFlagVisual && mBoolReceived){
            mBoolReceived = false;
            if(mArrayFragments != null && mArrayFragments[mCurrentPos] != null){
                if(mArrayFragments[mCurrentPos] instanceof MainPageFragment){
                    // The slot is chosen by the instanceof check, but the cast reads slot 0 or
                    // slot 1 directly, the slots getFragment fills with these types.
                    MainPageFragment fragment = (MainPageFragment)mArrayFragments[DEFAULT_POS];
                    fragment.onRefreshFrameMsg();
                }else if(mArrayFragments[mCurrentPos] instanceof WarningFragment){
                    WarningFragment fragment = (WarningFragment)mArrayFragments[1];
                    fragment.onRefreshFrameMsg();
                }
            }
        }

        // Registers this activity with the shared handler and queues a main-refresh message for
        // 30000 ms later. onPause removes it, so none fires while paused.
        RefreshMsgHandler.getRefreshMsgHandler().setRefreshMsgContext(this);
        RefreshMsgHandler.getRefreshMsgHandler().sendEmptyMessageDelayed(RefreshMsgHandler.MSG_REFRESH_MAIN, 30000);
        mFlagVisual = true;
        /*------------------------更新版本（登陆后自检)---------------------- */
        try {
            Calendar mCalendar = Calendar.getInstance();
            Date mDate = mCalendar.getTime();
            // The current time is formatted as yyyy-MM-dd HH:mm:ss and passed with the stored
            // login time to judge24hDate. A true result starts a fresh update check.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String simTime =  simpleDate.format(mDate);
            LogUtil.d("===app最后一次登陆的时间===", simTime);
            boolean havevs = Utils.judge24hDate(DrFishApp.getLoginTime(),simTime);
            if(havevs){// 超过24小时登录一次
                mUpdataService = new UpdateVersionService(this);
                //自动检查版本更新
                mUpdataService.checkUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        mFlagVisual = false;
        // Pending refresh messages are cancelled so the handler does not refresh fragments of a
        // paused activity.
        RefreshMsgHandler.getRefreshMsgHandler().removeMessages(RefreshMsgHandler.MSG_REFRESH_MAIN);
    }

    @Override
    public void onBottomTabClick(int itemId) {
        LogUtil.i("test", "=================" + itemId);
        selectFragment(itemId);
        headPanel.setMiddleTitle(itemId);
    }

    private void selectFragment(int pos) {
        // Tapping the current tab again does nothing: no transaction and no refresh.
        if (mCurrentPos != pos) {
            if (mArrayFragments[pos] == null) {
                mArrayFragments[pos] = getFragment(pos);
            }

            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            // Hiding instead of removing keeps the previous fragment and its views, so switching
            // back needs no rebuild.
            fragmentTransaction.hide(mArrayFragments[mCurrentPos]);
            // Each fragment is added once; later selections only show it.
            if (!mArrayFragments[pos].isAdded()) {
                fragmentTransaction
                        .add(R.id.fragment_content_key, mArrayFragments[pos]);
            }
            fragmentTransaction.show(mArrayFragments[pos]).commit();
            mCurrentPos = pos;

            // The newly selected tab refreshes at once and its stale flag is cleared. The warning
            // tab refreshes only when isAdded reports true; the settings tab is not refreshed.
            if(pos == 0){
                mMainPageRefresh = false;
                MainPageFragment fragment = (MainPageFragment)mArrayFragments[pos];
                fragment.onRefreshFrameMsg();
            }else if(mArrayFragments[pos].isAdded() && pos == 1){
                mWarningPageRefresh = false;
                WarningFragment fragment = (WarningFragment)mArrayFragments[pos];
                fragment.onRefreshFrameMsg();
            }
            refreshClickListener(pos);
        }
    }

    private void refreshClickListener(int index) {
        // Returns early while the array is unset or the slot has not been created yet.
        if (mArrayFragments == null || mArrayFragments[index] == null)
            return;

        if (mArrayFragments[index] instanceof MainPageFragment) {
            final MainPageFragment fragment = (MainPageFragment) mArrayFragments[index];
            // On the main tab, the header shows share or login according to the login state, and
            // refresh is hidden.
            showOrHide();

        } else if (mArrayFragments[index] instanceof WarningFragment) {
            final WarningFragment fragment = (WarningFragment) mArrayFragments[index];
            mShare.setVisibility(View.GONE);
            // The refresh button is shown only when logged in, but its listener, which refreshes
            // this warning fragment, is attached either way.
            if(isLogin) {
            mrefresh.setVisibility(View.VISIBLE);
            }
            mrefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onRefreshFrameMsg();
                }
            });

        } else if (mArrayFragments[index] instanceof SettingsFragment) {
            final SettingsFragment fragment = (SettingsFragment) mArrayFragments[index];
            // On settings, a logged-in user sees none of the three header buttons; otherwise login
            // is shown and the others keep their last visibility.
            if(isLogin) {
                mLogin.setVisibility(View.GONE);
                mrefresh.setVisibility(View.GONE);
                mShare.setVisibility(View.GONE);
            }else {
                mLogin.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Any position other than 0, 1 or 2 falls through the switch and returns null.
     */
    private Fragment getFragment(int pos) {
        Fragment fragment = null;

        switch (pos) {
            case 0:
                fragment = new MainPageFragment();
                break;
            case 1:
                fragment = new WarningFragment();
                break;
            case 2:
                fragment = new SettingsFragment();
                break;
        }
        return fragment;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        ActivityStack.getInstance().pop(TAG);
    }

    @Override
    public void onBackPressed() {
        // Back pops this activity from ActivityStack and finishes it; onDestroy pops the same tag
        // again.
        super.onBackPressed();
        ActivityStack.getInstance().pop(TAG);
        finish();
    }

    @Override
    public void onRefrshMsg() {
        if(mArrayFragments != null && mArrayFragments[mCurrentPos] != null){
            if(mArrayFragments[mCurrentPos] instanceof MainPageFragment){
                MainPageFragment fragment = (MainPageFragment)mArrayFragments[mCurrentPos];
                fragment.onRefreshFrameMsg();
            }else if(mArrayFragments[mCurrentPos] instanceof WarningFragment){
                WarningFragment fragment = (WarningFragment)mArrayFragments[mCurrentPos];
                fragment.onRefreshFrameMsg();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG,"=============onActivityResult1=================");
        // Only requestCode 0 with resultCode 0 (Activity.RESULT_CANCELED) triggers a refresh.
        // instanceof is false for an empty slot, so a null slot simply does nothing.
        if(requestCode == 0 && resultCode == 0){
            if(mArrayFragments[mCurrentPos] instanceof MainPageFragment){
                MainPageFragment fragment = (MainPageFragment)mArrayFragments[mCurrentPos];
                fragment.onRefreshFrameMsg();
            }else if(mArrayFragments[mCurrentPos] instanceof WarningFragment){
                WarningFragment fragment = (WarningFragment)mArrayFragments[mCurrentPos];
                fragment.onRefreshFrameMsg();
            }
        }
    }

    /**
     * 获取底部tab的view
     */
    @Override
    public void onBottomTabView(View v) {
        mBottomTabSet = v;
    }

    /**
     * 获取副界面的更新按钮
     */
    @Override
    public void OnSetButton(Button btn) {
        mUpdateBtn = btn;
    }
    /**
     * 更新提示
     */
    @Override
    public void onUpdateState(boolean updateState) {
        // The badges are made on the first call and reused, so each call shows or hides the same
        // ones; mBottomTabSet and mUpdateBtn must already be set through onBottomTabView and
        // OnSetButton.
        if(badgeViewAppTab == null){
            // Both badges are created together, so checking one for null covers both.
            badgeViewAppTab = new BadgeView(this);
            badgeViewSetFragment = new BadgeView(this);
        }
        if(!updateState){
            badgeViewAppTab.setVisibility(View.GONE);
            badgeViewSetFragment.setVisibility(View.GONE);
        }else{
            badgeViewAppTab.setVisibility(View.VISIBLE);
            badgeViewSetFragment.setVisibility(View.VISIBLE);
            // Target and style are set again on each true call: tab badge margins 2, 5, 5, 2 and
            // settings badge margins 120, 2, 120, 2, both with background 12 and opaque red.
            badgeViewAppTab.setTargetView(mBottomTabSet);
            badgeViewAppTab.setBadgeMargin(2, 5, 5, 2);
            badgeViewAppTab.setBackground(12, Color.parseColor("#FFFF0000"));
            badgeViewAppTab.setText("更新");
            //添加监听事件
            badgeViewAppTab.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    badgeViewAppTab.setVisibility(View.GONE);
                    return false;
                }
            });
            badgeViewSetFragment.setTargetView(mUpdateBtn);
            badgeViewSetFragment.setBadgeMargin(120,2, 120, 2);
            badgeViewSetFragment.setBackground(12, Color.parseColor("#FFFF0000"));
            badgeViewSetFragment.setText("更新");
            // 副界面的badgeview监听事件
            badgeViewSetFragment.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    badgeViewSetFragment.setVisibility(View.GONE);
                    return false;
                }
            });

        }
    }

    private void showOrHide(){
        // Refresh is hidden in both states. Logged-in users get share, and others get login.
        if(isLogin) {
            mrefresh.setVisibility(View.GONE);
            mShare.setVisibility(View.VISIBLE);
            mLogin.setVisibility(View.GONE);
        }else {
            mrefresh.setVisibility(View.GONE);
            mShare.setVisibility(View.GONE);
            mLogin.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onCancel(Platform platform, int i) {
        // Each platform result is posted through UIHandler so handleMessage deals with it; a
        // cancel uses what 0.
        Message  msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        // what stays at its default 0, so a completed share is handled like a cancel: no toast,
        // but the dialog and popup are dismissed. arg1, arg2 and obj are not read by
        // handleMessage.
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);

    }
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message  msg = new Message();
        // what 1 marks an error, the only case that shows the failure toast.
        msg.what = 1;
        UIHandler.sendMessage(msg, this);

    }
    @Override
    public boolean handleMessage(Message message) {
        // 失败时，才显示toast
        if(message.what == 1 ) {
            Toast.makeText(AppTabsActivity.this, "分享失败",Toast.LENGTH_SHORT).show();
        }
        // Cancel, complete and error all reach this point, so the progress dialog and popup close
        // after every share result.
        if(share != null){
            mProgressDialog.dismiss();
            share.dismiss();
        }
        // Returning false reports the message as not consumed by this callback.
        return false;
    }

}
