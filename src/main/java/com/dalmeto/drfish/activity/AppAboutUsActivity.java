/*
 * Shows the About page: a title, the app's version name, and a list of contact rows whose taps
 * open the website, copy the official account name and launch the chat app, open the dialer, or
 * start an update check. onCreate registers the activity on ActivityStack and reads the version
 * into appVer through showVersion, and only then builds the list in initWidget, so the update row
 * can show it. Row taps are routed by the exact label text of each AboutUsConnectBean. As the
 * update-service callback, onUpdateState shows or hides two "更新" badges on the views handed over
 * through onBottomTabView and OnSetButton.
 */
package com.dalmeto.drfish.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.activity.fragment.SettingsFragment;
import com.dalmeto.drfish.base.BaseFragmentActivity;
import com.dalmeto.drfish.bean.AboutUsConnectBean;
import com.dalmeto.drfish.update.UpdateVersionService;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.widget.BottomTabsWidget;
import com.dalmeto.drfish.widget.FishDialog;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;

/**
 * 关于小鱼界面，从个人中心跳转而来
 *
 */
public class AppAboutUsActivity extends BaseFragmentActivity implements
        SettingsFragment.IUpdateSetButton, UpdateVersionService.IUpdataState,BottomTabsWidget.BottomTabCallback {
    // 标签
    private static final String TAG = "AppAboutUsActivity";
    // 服务，用于处理版本更新
    private UpdateVersionService mUpdataService;
    private SettingsFragment.IUpdateSetButton mInUpdateSetBtn;
    private TextView mTextView;
    private ImageView chart_back;
    private TextView mVersionTv;
    private ListView listView;
    /**
     * Filled by getConnectInfo and passed to the adapter, which keeps this same list instance
     * rather than a copy of its rows.
     */
    private ArrayList<AboutUsConnectBean> connectList = new ArrayList<AboutUsConnectBean>();
    private SettingConnectInfoAdapter sciAdapter;
    /**
     * Stays empty until showVersion succeeds; the update row is built from it, so that row reads
     * only "v" if the version lookup fails.
     */
    private String appVer = "";
    private FishDialog fishDialog;
    /**
     * Kept apart from fishDialog and used only when launching the chat app throws.
     */
    private FishDialog openWXFalseDialog;
    /**
     * Set through onBottomTabView and OnSetButton; these are the views the update badges are
     * attached to.
     */
    View mBottomTabSet;
    Button mUpdateBtn;
    private BadgeView badgeViewAppTab;
    private BadgeView badgeViewSetFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 将activity压入栈
        ActivityStack.getInstance().push(this,
                "AppAboutUsActivity");
        setContentView(R.layout.setting_fragment_about);
        // Created here, and replaced by a new instance each time the update row is tapped.
        mUpdataService = new UpdateVersionService(this);
        mInUpdateSetBtn = AppAboutUsActivity.this;
        mVersionTv = (TextView) findViewById(R.id.settingText);
        listView = (ListView) findViewById(R.id.aboutUSInfo);
        fishDialog = new FishDialog(this, R.style.FishDialog);
        openWXFalseDialog = new FishDialog(this, R.style.FishDialog);
        mTextView = (TextView) findViewById(R.id.history_temprature);
        mTextView.setText("关于我们");
        chart_back = (ImageView) findViewById(R.id.chart_back);
        chart_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry pushed in onCreate before finishing; onDestroy pops the same
                // name again.
                ActivityStack.getInstance().pop("AppAboutUsActivity");
                AppAboutUsActivity.this.finish();
            }
        });
        // Must run before initWidget, because getConnectInfo copies appVer into the update row;
        // for a versionName of 1.2 that row reads v1.2.
        showVersion(mVersionTv);
        initWidget();
    }

    /**
     * 展示文字信息
     *
     * @param tv
     */
    private void showVersion(TextView tv) {
        PackageManager packmg = this.getPackageManager();
        try {
            PackageInfo info = packmg.getPackageInfo(this.getPackageName(), 0);
            appVer = info.versionName;
            if (tv != null) {
                tv.setText("小鱼博士v" + appVer);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called at the end of activity life cycle
     */
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().pop("AppAboutUsActivity");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The pop and finish after super repeat what the title-bar back arrow does.
        ActivityStack.getInstance().pop("AppAboutUsActivity");
        this.finish();
    }

    @Override
    protected void initVars() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
    }

    public void initWidget() {
        // Rows are built before the adapter is attached, so the adapter sees all five of them on
        // its first layout.
        getConnectInfo();
        sciAdapter = new SettingConnectInfoAdapter(this, connectList);
        listView.setAdapter(sciAdapter);
    }

    public void getConnectInfo() {
        // Clearing first keeps a repeated call from appending a second set of rows.
        connectList.clear();
        AboutUsConnectBean website = new AboutUsConnectBean(R.drawable.website,
                "官网：", "www.company.example");
        AboutUsConnectBean wexin = new AboutUsConnectBean(R.drawable.weixin,
                "微信公众号：", "示例服务号");
        AboutUsConnectBean phone = new AboutUsConnectBean(R.drawable.phone,
                "服务电话：", "010-00000000");
        AboutUsConnectBean buyphone = new AboutUsConnectBean(R.drawable.phone,
                "购买电话：", "10000000000");
        AboutUsConnectBean version = new AboutUsConnectBean(
                R.drawable.setting_update, "检测更新：", "v" + appVer);
        // Add order is display order; the labels passed above are also the keys the click handler
        // in getView compares against, so a label changed here must be changed there too.
        connectList.add(website);
        connectList.add(wexin);
        connectList.add(phone);
        connectList.add(buyphone);
        connectList.add(version);
    }

    /**
     * Adapter over the shared contact list; it builds each row from one AboutUsConnectBean and
     * wires the row's value text to the action for that row.
     */
    class SettingConnectInfoAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<AboutUsConnectBean> arrayBean;

        public SettingConnectInfoAdapter(Activity activity,
                                         ArrayList<AboutUsConnectBean> arrayBean) {
            this.activity = activity;
            this.arrayBean = arrayBean;
        }

        @Override
        public int getCount() {
            return arrayBean.size();
        }

        @Override
        public AboutUsConnectBean getItem(int position) {
            return arrayBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the rows have no other stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh row is inflated and its three views cached in a ViewHolder tag; a recycled
            // row reuses the cached views, so every field is reset below for the new position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.setting_connect_info, parent, false);

                holder = new ViewHolder();
                holder.connect_img = (ImageView) convertView
                        .findViewById(R.id.setImageItem);
                holder.connect_text = (TextView) convertView
                        .findViewById(R.id.setTextinfo);
                holder.connect_way = (TextView) convertView
                        .findViewById(R.id.setConnectinfo);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AboutUsConnectBean cb = getItem(position);
            holder.connect_img.setImageResource(cb.getImageSource());
            holder.connect_text.setText(cb.getTextInfo());
            holder.connect_way.setText(cb.getConnectWay());
            // A new listener is set on every bind, replacing the one left from the row's previous
            // position; it captures cb, so it acts on the bean for this position.
            holder.connect_way.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matching is on the exact label text, including the full-width colon, so each
                    // branch matches one row built in getConnectInfo.
                    if (cb.getTextInfo().equals("官网：")) {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse("http://" + cb.getConnectWay()));
                        startActivity(intent);
                    } else if (cb.getTextInfo().equals("微信公众号：")) {
                        fishDialog.setDialog(R.layout.dialog_alarm, 1);
                        fishDialog.txt_Title.setText("提示");
                        fishDialog.txt_content.setText("公众号已复制，是否进入微信？");
                        fishDialog.dialog_button_details
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {

                                        // Builds an explicit launcher intent for the chat app's
                                        // main activity; NEW_TASK starts it in a task of its own.
                                        Intent intent_wx = new Intent();
                                        ComponentName cmp = new ComponentName(
                                                "com.tencent.mm",
                                                "com.tencent.mm.ui.LauncherUI");

                                        ClipboardManager myClipboard;
                                        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                                        // The account name is copied to the clipboard before the
                                        // launch attempt, so it stays copied even when the app
                                        // cannot be opened.
                                        String text = "示例服务号";
                                        ClipData myClip = ClipData.newPlainText(
                                                "text", text);
                                        myClipboard.setPrimaryClip(myClip);

                                        intent_wx.setAction(Intent.ACTION_MAIN);
                                        intent_wx
                                                .addCategory(Intent.CATEGORY_LAUNCHER);
                                        intent_wx
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent_wx.setComponent(cmp);
                                        // When the named component cannot be started, the call
                                        // throws and the catch shows openWXFalseDialog instead;
                                        // fishDialog has already been dismissed by then.
                                        try {

                                            fishDialog.dismiss();
                                            startActivityForResult(intent_wx, 0);
                                        } catch (Exception e) {
                                            openWXFalseDialog.setDialog(
                                                    R.layout.dialog_cezn_realdata,
                                                    2);
                                            openWXFalseDialog.txt_cezn_realdata_title
                                                    .setText("提示");
                                            openWXFalseDialog.txt_cezn_realdata_content1
                                                    .setText("打开微信失败，可能未安装微信应用！");
                                            openWXFalseDialog.txt_cezn_realdata_content2
                                                    .setVisibility(View.GONE);

                                            openWXFalseDialog.dialog_cezn_realdata_button_ok
                                                    .setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                View arg0) {
                                                            openWXFalseDialog
                                                                    .dismiss();
                                                        }
                                                    });
                                            openWXFalseDialog.show();
                                        }
                                    }
                                });
                        fishDialog.dialog_button_cancel
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        fishDialog.dismiss();

                                    }
                                });
                        fishDialog.show();
                    } else if (cb.getTextInfo().equals("服务电话：")) {
                        // DIAL only opens the dialer with the number filled in; it does not place
                        // the call.
                        Intent intent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + cb.getConnectWay()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (cb.getTextInfo().equals("购买电话：")) {
                        Intent intent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + cb.getConnectWay()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (cb.getTextInfo().equals("检测更新：")) {
                        // Each tap makes a fresh service for this activity, which implements
                        // IUpdataState, and starts a check with it.
                        mUpdataService = new UpdateVersionService(
                                AppAboutUsActivity.this);
                        mUpdataService.checkUpdate();
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            public ImageView connect_img;
            public TextView connect_text;
            public TextView connect_way;
        }
    }

    @Override
    public void onBottomTabView(View v) {
        mBottomTabSet = v;
    }

    @Override
    public void OnSetButton(Button btn) {
        mUpdateBtn = btn;
    }

    @Override
    public void onUpdateState(boolean updateState) {
        // The badges are created on the first call and reused, so each call shows or hides the
        // same ones.
        if (badgeViewAppTab == null) {
            badgeViewAppTab = new BadgeView(AppAboutUsActivity.this);
            badgeViewSetFragment = new BadgeView(AppAboutUsActivity.this);
        }

        // false hides both badges and leaves their targets and text as they were; true re-targets
        // and restyles both on every call.
        if (!updateState) {
            badgeViewAppTab.setVisibility(View.GONE);
            badgeViewSetFragment.setVisibility(View.GONE);
        } else {
            badgeViewAppTab.setVisibility(View.VISIBLE);
            badgeViewSetFragment.setVisibility(View.VISIBLE);
            // The anchor views are the ones stored earlier by onBottomTabView and OnSetButton.
            badgeViewAppTab.setTargetView(mBottomTabSet);
            badgeViewAppTab.setBadgeMargin(2, 5, 5, 2);
            badgeViewAppTab.setBackground(12, Color.parseColor("#FFFF0000"));
            badgeViewAppTab.setText("更新");
            // The listener hides the badge and returns false, so the touch is not consumed and the
            // view goes on handling it as usual.
            badgeViewAppTab.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    badgeViewAppTab.setVisibility(View.GONE);
                    return false;
                }
            });
            badgeViewSetFragment.setTargetView(mUpdateBtn);
            badgeViewSetFragment.setBadgeMargin(120, 2, 120, 2);
            badgeViewSetFragment.setBackground(12, Color.parseColor("#FFFF0000"));
            badgeViewSetFragment.setText("更新");
            badgeViewSetFragment.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    badgeViewSetFragment.setVisibility(View.GONE);
                    return false;
                }
            });

        }

    }

    @Override
    public void onBottomTabClick(int itemId) {

    }
}
