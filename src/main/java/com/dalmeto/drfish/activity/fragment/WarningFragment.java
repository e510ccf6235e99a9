/*
 * Shows a pull-to-refresh list of pond device warnings: a logged-in user's warnings are fetched
 * through Caller, while a logged-out user sees one fixed warning parsed from inline JSON.
 * getFishPondWarningData is the single load path, reached from view creation, the retry image,
 * pull-to-refresh and onRefreshFrameMsg. Its callback flattens each category's nodes into
 * WarnTypeInfo rows in mWarnList and binds a new AlarmAdapter. Tapping a row opens a FishDialog
 * whose text is rebuilt from the row's alarm type, and the dialog's details button opens
 * AppStationDetailActivity with ids from the same row index when logged in. mFishAlarmNodesList
 * counts empty categories within one response to decide whether the no-warning image shows.
 */
package com.dalmeto.drfish.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.activity.AppStationDetailActivity;
import com.dalmeto.drfish.activity.AppTabsActivity;
import com.dalmeto.drfish.activity.IRefreshFrameMsg;
import com.dalmeto.drfish.adapter.AlarmAdapter;
import com.dalmeto.drfish.base.BaseFragment;
import com.dalmeto.drfish.base.BaseFragmentActivity;
import com.dalmeto.drfish.bean.AlarmCatagoryFourth;
import com.dalmeto.drfish.bean.AlarmCatagorySecond;
import com.dalmeto.drfish.bean.AlarmCatagoryThird;
import com.dalmeto.drfish.bean.AlarmCatagoryZeroFirst;
import com.dalmeto.drfish.bean.FishAlarm;
import com.dalmeto.drfish.bean.WarnTypeInfo;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.net.RequestParameter;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.FishDialog;
import com.dalmeto.drfish.widget.LoadingProgressView;
import com.dalmeto.drfish.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警页面
 */

public class WarningFragment extends BaseFragment implements IRefreshFrameMsg,
        PullToRefreshListView.PullListViewListener {

    private static final String TAG = "AlarmFragment";

    /**
     * Pull-to-refresh list that is bound to a new AlarmAdapter on every load; this fragment is
     * registered as its refresh listener.
     */
    private PullToRefreshListView mListView;
    /**
     * No-warning image, hidden at the start of every successful response and shown only when the
     * empty-category count reaches five.
     */
    private ImageView mAlarmImg;
    /**
     * Login state read once in onCreateView; later loads and dialog clicks use this snapshot to
     * choose the network request over fixed data and to allow the detail screen.
     */
    private boolean isLogin;

    /**
     * Rows behind the adapter; setBundle indexes this list with the same position the adapter
     * uses, so both must hold the same rows. It is cleared before rebuilding on a non-empty
     * response and replaced by a new list when logged out.
     */
    private List < WarnTypeInfo > mWarnList = new ArrayList < WarnTypeInfo > ();
    /**
     * Scratch bean, replaced with a new instance for each parsed node before it is handed to
     * Utils.setWarnTypeInfo.
     */
    private WarnTypeInfo mWarnBean;
    private AlarmAdapter mAlarmAdapter;
    /**
     * One dialog reused for every row click; onFishDialog sets its layout, text and button
     * listeners again each time.
     */
    private FishDialog mFishDialog;
    private ImageView mRefresh;
    /**
     * Network failure panel, shown on failed requests other than 504 and when parsing throws
     * NullPointerException, and hidden on every successful response.
     */
    private RelativeLayout mNetFailure;
    private LoadingProgressView mProgressView = null;
    /**
     * Read from shared preferences once, when the fragment object is constructed, so a later
     * change to the stored id is not seen by this instance; it is passed to the detail screen.
     */
    private String mUserId = SharePreferenceUtil.getInstance().getString("userId", "");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views must be looked up before setViewsState and the data request run, because the
        // logged-out branch fills the list at once and the callback touches the progress view,
        // list, image and failure panel.
        View view = inflater.inflate(R.layout.app_fragment_two_todo, container, false);

        //获取用户的登录状态
        isLogin = DrFishApp.getDrFishApp().getLoginState();

        mProgressView = (LoadingProgressView) view.findViewById(R.id.warning_page_loading_key);
        mListView = (PullToRefreshListView) view.findViewById(R.id.alarm_gridview);
        mAlarmImg = (ImageView) view.findViewById(R.id.alarm_image);
        mFishDialog = new FishDialog(getActivity(), R.style.FishDialog);
        mNetFailure = (RelativeLayout) view.findViewById(R.id.netFailure2);

        //设置加载状态
        setViewsState(true);

        //查看告警数据
        getFishPondWarningData();

        //告警item的onclick事件
        setAlarmOnClick();

        // The retry image reruns the whole load.
        mRefresh = (ImageView) view.findViewById(R.id.CeZhan_Refresh2);
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getFishPondWarningData();
            }
        });

        // The footer is hidden and onLoadMore does nothing, so the list is only ever reloaded as a
        // whole.
        mListView.setFooterGone();                                  //隐藏底部footer
        // Pulling the list down now calls onRefresh on this fragment.
        mListView.setXListViewListener(this);
        return view;
    }

    /**
     * The BaseFragment setup hooks are left empty; all setup is done in onCreateView.
     */
    @Override
    public void initVariables() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    /**
     * 设置加载状态
     *
     * @param isStart 是否为正在加载
     */
    private void setViewsState(boolean isStart) {
        int progressVisibility;
        int listVisibility;
        // Loading shows the progress view and hides the list, and the reverse once loaded;
        // INVISIBLE keeps both views in the layout, so switching does not move the other views.
        if (isStart) {
            progressVisibility = View.VISIBLE;
            listVisibility = View.INVISIBLE;
        } else {
            progressVisibility = View.INVISIBLE;
            listVisibility = View.VISIBLE;
        }

        mProgressView.setVisibility(progressVisibility);
        mListView.setVisibility(listVisibility);
    }

    /**
     * 查看告警数据
     */
    public void getFishPondWarningData() {

        // Callback for the logged-in request; the logged-out branch at the end of this method does
        // not use it.
        RequestCallback nodeCallBack = new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                LogUtil.i(TAG, "========onSuccess===========");

                // Clears the failure panel and the no-warning image from an earlier load before
                // this result decides them again.
                mNetFailure.setVisibility(View.GONE);
                mAlarmImg.setVisibility(View.GONE);
                try {

                    // Loading ends before parsing, so a parse failure still leaves the list
                    // visible with the failure panel over it.
                    setViewsState(false);

                    // The response is a JSON array of FishAlarm entries, each carrying a category
                    // string and a nodes JSON string that is parsed a second time per category
                    // below.
                    List < FishAlarm > fishAlarmList = JSON.parseArray(content, FishAlarm.class);
                    int alarmKidsNum = fishAlarmList.size();
                    // An empty array skips all row building, so the rows from the previous load
                    // stay in mWarnList.
                    if (fishAlarmList != null && alarmKidsNum != 0) {

                        if (mWarnList != null) {

                            // Cleared so that rows from the previous load are not repeated.
                            mWarnList.clear();
                        }

                        // Categories "0" to "4" each pick the bean class for their nodes and a
                        // fixed solution text; an entry with any other category, or none, adds no
                        // rows.
                        for (int i = 0; i < alarmKidsNum; i++) {
                            if (fishAlarmList.get(i).getCategory() != null
                                    && fishAlarmList.get(i).getCategory().equals("0")) {
                                List < AlarmCatagoryZeroFirst > alarmCatagory = JSON
                                        .parseArray(fishAlarmList.get(i).getNodes(),
                                                AlarmCatagoryZeroFirst.class);
                                if (alarmCatagory == null || alarmCatagory.size() == 0) {

                                    // A category with no nodes records its number here and adds no
                                    // row. Example: five entries for categories 0 to 4, all with
                                    // empty nodes, give five records and the no-warning image.
                                    mFishAlarmNodesList.add(0);         //用于判断是否有告警
                                    continue;
                                }

                                for (int node = 0; node < alarmCatagory.size(); node++) {

                                    mWarnBean = new WarnTypeInfo();
                                    String realAlarm_Id = alarmCatagory.get(node).getNodeId();
                                    String realAlarm_VnodeId = alarmCatagory.get(node).getVnodeId();
                                    String realAlarm_CeZnName = alarmCatagory.get(node).getName();
                                    String realAlarm_Desc = alarmCatagory.get(node).getDesc();
                                    // Solution text for category 0; the click handler rebuilds the
                                    // same text from alarmType, so both places must be changed
                                    // together.
                                    String realAlarm_Solve = "1.请确认是否停电\n"
                                            + "2.请检查小鱼卫士指示灯是否正常\n"
                                            + "3.重新上电后，等待一段时间，再次查看\n"
                                            + "4.如果还有告警，请联系客服";

                                    // Rows from categories 0 to 3 get an empty type; only category
                                    // 4 passes the node's own type. The category string goes along
                                    // as the row's alarm type, with mWarnList and the fresh bean.
                                    Utils.setWarnTypeInfo("", realAlarm_Id, realAlarm_VnodeId, realAlarm_CeZnName, fishAlarmList.get(i).getCategory(), realAlarm_Desc, realAlarm_Solve, mWarnList, mWarnBean);
                                }
                            }
                            else if (fishAlarmList.get(i).getCategory() != null
                                    && fishAlarmList.get(i).getCategory().equals("1")) {
                                // Category 1 nodes are parsed with the same bean class as category
                                // 0; only the solution text differs.
                                List < AlarmCatagoryZeroFirst > alarmCatagory = JSON
                                        .parseArray(fishAlarmList.get(i).getNodes(),
                                                AlarmCatagoryZeroFirst.class);
                                if (alarmCatagory == null || alarmCatagory.size() == 0) {

                                    mFishAlarmNodesList.add(1);
                                    continue;
                                }

                                for (int node = 0; node < alarmCatagory.size(); node++) {

                                    mWarnBean = new WarnTypeInfo();
                                    String realAlarm_Id = alarmCatagory.get(node).getNodeId();
                                    String realAlarm_VnodeId = alarmCatagory.get(node).getVnodeId();
                                    String realAlarm_CeZnName = alarmCatagory.get(node).getName();
                                    String realAlarm_Desc = alarmCatagory.get(node).getDesc();
                                    String realAlarm_Solve = "请检查手机是否联接网络";

                                    Utils.setWarnTypeInfo("", realAlarm_Id, realAlarm_VnodeId, realAlarm_CeZnName, fishAlarmList.get(i).getCategory(), realAlarm_Desc, realAlarm_Solve, mWarnList, mWarnBean);
                                }
                            }
                            else if (fishAlarmList.get(i).getCategory() != null
                                    && fishAlarmList.get(i).getCategory().equals("2")) {
                                // Categories 2, 3 and 4 each use their own bean class, but the
                                // fields read are the same, plus the type in category 4.
                                List < AlarmCatagorySecond > alarmCatagory = JSON
                                        .parseArray(fishAlarmList.get(i).getNodes(),
                                                AlarmCatagorySecond.class);
                                if (alarmCatagory == null || alarmCatagory.size() == 0) {

                                    mFishAlarmNodesList.add(2);
                                    continue;
                                }

                                for (int node = 0; node < alarmCatagory.size(); node++) {

                                    mWarnBean = new WarnTypeInfo();
                                    String realAlarm_Id = alarmCatagory.get(node).getNodeId();
                                    String realAlarm_VnodeId = alarmCatagory.get(node).getVnodeId();
                                    String realAlarm_CeZnName = alarmCatagory.get(node).getName();
                                    alarmCatagory.get(node).getAlias();
                                    String realAlarm_Desc = alarmCatagory.get(node).getDesc();
                                    // Category 2 uses the same text as the fallback case of
                                    // category 4.
                                    String realAlarm_Solve = "1.检查线路及传感器是否损坏\n"
                                            + "2.请检查小鱼雷达与小鱼卫士的接线是否松动，断电后重新插接\n"
                                            + "3.如果还有告警，请联系客服";

                                    Utils.setWarnTypeInfo("", realAlarm_Id, realAlarm_VnodeId, realAlarm_CeZnName, fishAlarmList.get(i).getCategory(), realAlarm_Desc, realAlarm_Solve, mWarnList, mWarnBean);
                                }
                            }
                            else if (fishAlarmList.get(i).getCategory() != null
                                    && fishAlarmList.get(i).getCategory().equals("3")) {
                                List < AlarmCatagoryThird > alarmCatagory = JSON.parseArray(
                                        fishAlarmList.get(i)
                                                .getNodes(), AlarmCatagoryThird.class);
                                if (alarmCatagory == null || alarmCatagory.size() == 0) {

                                    mFishAlarmNodesList.add(3);
                                    continue;
                                }

                                for (int node = 0; node < alarmCatagory.size(); node++) {

                                    mWarnBean = new WarnTypeInfo();
                                    String realAlarm_Id = alarmCatagory.get(node).getNodeId();
                                    String realAlarm_VnodeId = alarmCatagory.get(node).getVnodeId();
                                    String realAlarm_CeZnName = alarmCatagory.get(node).getName();
                                    alarmCatagory.get(node).getAlias();
                                    String realAlarm_Desc = alarmCatagory.get(node).getDesc();
                                    String realAlarm_Solve = "1.请检查小鱼卫士与控制设备接线是否松动\n"
                                            + "2.重新上电后，等待一段时间，再次查看\n"
                                            + "3.检查接触器是否损坏";

                                    Utils.setWarnTypeInfo("", realAlarm_Id, realAlarm_VnodeId, realAlarm_CeZnName, fishAlarmList.get(i).getCategory(), realAlarm_Desc, realAlarm_Solve, mWarnList, mWarnBean);
                                }
                            }
                            else if (fishAlarmList.get(i).getCategory() != null
                                    && fishAlarmList.get(i).getCategory().equals("4")) {
                                List < AlarmCatagoryFourth > alarmCatagory = JSON.parseArray(
                                        fishAlarmList.get(i)
                                                .getNodes(), AlarmCatagoryFourth.class);
                                if (alarmCatagory == null || alarmCatagory.size() == 0) {

                                    mFishAlarmNodesList.add(4);
                                    continue;
                                }

                                for (int node = 0; node < alarmCatagory.size(); node++) {

                                    mWarnBean = new WarnTypeInfo();
                                    String realAlarm_Id = alarmCatagory.get(node).getNodeId();
                                    String realAlarm_VnodeId = alarmCatagory.get(node).getVnodeId();
                                    String realAlarm_CeZnName = alarmCatagory.get(node).getName();
                                    alarmCatagory.get(node).getAlias();
                                    String realAlarm_Desc = alarmCatagory.get(node).getDesc();
                                    // A null type becomes an empty string, so the comparisons
                                    // below fall through to the default text.
                                    String realAlarm_Type = "";
                                    if (alarmCatagory.get(node).getType() != null) {
                                        realAlarm_Type = alarmCatagory.get(node).getType();
                                    }
                                    String realAlarm_Solve;
                                    // Example: type "low" gives the aerator and electrolyte text,
                                    // "high" the pump text, and anything else, "" included, the
                                    // wiring text; the type is stored in the row so the click
                                    // handler can choose the same text.
                                    if ("low".equals(realAlarm_Type)) {
                                        realAlarm_Solve = "1.观察增氧机设备是否已自动开启\n"
                                                + "2.请检查是否需要更换电解液";
                                    }
                                    else if ("high".equals(realAlarm_Type)) {
                                        realAlarm_Solve = "1.如果是设备刚启动，请等待观察一段时间\n"
                                                + "2.请检查白色浮筒中的潜水泵是否在冲水";
                                    }
                                    else {
                                        realAlarm_Solve = "1.检查线路及传感器是否损坏\n"
                                                + "2.请检查小鱼雷达与小鱼卫士的接线是否松动，断电后重新插接\n"
                                                + "3.如果还有告警，请联系客服";
                                    }

                                    Utils.setWarnTypeInfo(realAlarm_Type, realAlarm_Id, realAlarm_VnodeId, realAlarm_CeZnName, fishAlarmList.get(i).getCategory(), realAlarm_Desc, realAlarm_Solve, mWarnList, mWarnBean);
                                }
                            }

                            // This runs inside the entry loop after each entry that did not jump
                            // ahead with continue, so each run binds a new adapter over mWarnList
                            // as it stands at that point.
                            mAlarmAdapter = new AlarmAdapter(getActivity(), mWarnList);
                            mListView.setAdapter(mAlarmAdapter);
                            mListView.stopRefresh();
                        }
                    }

                    // Five records means five categories came back empty in this response, for
                    // example categories 0 to 4. The list is then bound to a new adapter over
                    // mWarnList and the no-warning image appears.
                    if (mFishAlarmNodesList.size() == 5) {
                        mAlarmImg.setVisibility(View.VISIBLE);
                        mListView.setAdapter(new AlarmAdapter(getActivity(), mWarnList));
                        mListView.stopRefresh();
                    }

                    // Reset for the next load; the list is a field, so without this the records
                    // from several responses would add up toward five.
                    mFishAlarmNodesList.clear();

                } catch (NullPointerException e) {
                    // A NullPointerException during parsing stops the refresh header and shows the
                    // failure panel; rows already added stay in mWarnList.
                    e.printStackTrace();
                    mListView.stopRefresh();
                    mNetFailure.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String error_Message, int errorCode, String errorMessage_Pre, int errorCode_Pre) {

                LogUtil.e("===WarningFragment=errorCode========", errorCode + "");
                LogUtil.e("===WarningFragment=errorMsg=========", error_Message);

                mListView.stopRefresh();

                // Code 504 starts Utils.autoLogin instead of reporting a failure, and the progress
                // view and failure panel are left as they are.
                if (errorCode == 504) {
                    Utils.autoLogin(getActivity());
                }

                else {

                    //设置加载状态
                    mProgressView.setVisibility(View.INVISIBLE);
                    // Only the progress view is hidden here; on the first load the list is still
                    // invisible from setViewsState(true), so the failure panel is what the user
                    // sees.
                    mNetFailure.setVisibility(View.VISIBLE);

                    Utils.showShortToast(getActivity(), "告警数据更新失败");
                }
            }
        };

        // No parameters are added to the request.
        ArrayList < RequestParameter > params = new ArrayList < RequestParameter > ();

        if (isLogin) {
            // The host activity must be a BaseFragmentActivity for this cast; the reply arrives
            // through the callback built above.
            Caller.getInstance().getDataFromNet((BaseFragmentActivity) getActivity(), "http://api.example:9000/api/vnodes/realtime/alarm/categories", "get", params, nodeCallBack);
        }

        else {
            // Fixed one-element JSON array whose single warning has alarmType "0"; it is parsed
            // straight into WarnTypeInfo, with no category parsing and no network call.
            String falseData = "[{\"alarmInfo\":\"小鱼卫士已经失去跟您的联系了\",\"alarmPoolName\":\"塘口一\",\"alarmSolve\":\"1.请确认是否停电\n2.请检查小鱼卫士指示灯是否正常\n3.重新上电后，等待一段时间，再次查看\n4.如果还有告警，请联系客服\",\"alarmType\":\"0\",\"longId\":\"57bc5aba5e36498c9557398d\",\"shortId\":\"XYK0101000048G\"}]";
            // Replaces mWarnList with a new list, so the adapter and setBundle both index this
            // one-row list; the list is then shown by setViewsState(false).
            mWarnList = JSON.parseArray(falseData, WarnTypeInfo.class);
            mAlarmAdapter = new AlarmAdapter(getActivity(), mWarnList);
            mListView.setAdapter(mAlarmAdapter);
            mListView.stopRefresh();

            setViewsState(false);
        }
    }

    /**
     * 展示告警对话框
     *
     * @param position
     * @param details  解决方案
     */
    private void onFishDialog(final int position, String details) {
        mFishDialog.setDialog(R.layout.dialog_alarm, 1);
        mFishDialog.txt_Title.setText("温馨提示");
        mFishDialog.txt_content.setText(details);

        // The details button builds the bundle for this position but opens
        // AppStationDetailActivity only when logged in; the dialog is dismissed either way.
        mFishDialog.dialog_button_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // setBundle runs even when logged out, so the position must be valid in mWarnList
                // in both modes.
                Bundle bundle = setBundle(position);

                if (isLogin) {
                    toStationDetailActivity(bundle);
                }

                mFishDialog.dismiss();
            }
        });
        mFishDialog.dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mFishDialog.dismiss();
            }
        });
        mFishDialog.show();
    }

    /**
     * 告警item的onclick事件
     */
    private void setAlarmOnClick() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <? > parent, View view, int position, long id) {

                // The code treats clicked positions as one ahead of adapter items, so clicked row
                // 1 maps to item 0; the shifted position is also passed to the dialog and on to
                // setBundle.
                position = position - 1;
                String alarmInfo = mAlarmAdapter.getItem(position).getAlarmInfo();
                // alarmType chooses the solution text; these strings repeat those chosen while
                // parsing, and both sets must stay the same.
                if (mAlarmAdapter.getItem(position).getAlarmType().equals("0")) {
                    onFishDialog(position, alarmInfo + "\n\n解决方法:\n"
                            + "1.请确认是否停电\n"
                            + "2.请检查小鱼卫士指示灯是否正常\n"
                            + "3.重新上电后，等待一段时间，再次查看\n"
                            + "4.如果还有告警，请联系客服");
                }
                else if (mAlarmAdapter.getItem(position).getAlarmType().equals("1")) {
                    onFishDialog(position, alarmInfo + "\n\n解决方法:\n" + "请检查手机是否联接网络");
                }
                else if (mAlarmAdapter.getItem(position).getAlarmType().equals("2")) {
                    onFishDialog(position, alarmInfo + "\n\n解决方法:\n"
                            + "1.检查线路及传感器是否损坏\n"
                            + "2.请检查小鱼雷达与小鱼卫士的接线是否松动，断电后重新插接\n"
                            + "3.如果还有告警，请联系客服");
                }
                else if (mAlarmAdapter.getItem(position).getAlarmType().equals("3")) {
                    onFishDialog(position, alarmInfo + "\n\n解决方法:\n" + "1.请检查小鱼卫士与控制设备接线是否松动\n"
                            + "2.重新上电后，等待一段时间，再次查看\n"
                            + "3.检查接触器是否损坏");
                }
                else if (mAlarmAdapter.getItem(position).getAlarmType().equals("4")) {
                    // For category 4 the stored type chooses the text: "low" gives the electrolyte
                    // text, "high" the pump text, and anything else the wiring text, the same
                    // choice made while parsing.
                    String type = mAlarmAdapter.getItem(position).getType();
                    onFishDialog(position, alarmInfo + "\n\n解决方法:\n" + ("low".equals(type) ?
                                    "1.观察增氧机设备是否已自动开启\n2.请检查是否需要更换电解液" :
                                    ("high".equals(type) ? "1.如果是设备刚启动，请等待观察一段时间\n"
                                            + "2.请检查白色浮筒中的潜水泵是否在冲水" :
                                            "1.检查线路及传感器是否损坏\n" + "2.请检查小鱼雷达与小鱼卫士的接线是否松动，断电后重新插接\n" + "3.如果还有告警，请联系客服")
                    ));
                }
            }
        });
    }

    /**
     * Copies the row's long id, short id and pool name, plus the stored user id, for the detail
     * screen, which must read the short id under the key spelled shordId.
     */
    private Bundle setBundle(int position) {
        Bundle bundle = new Bundle();
        LogUtil.i(TAG, "PPPPPPPPPPP=" + mWarnList.get(position).toString());
        bundle.putString("longId", mWarnList.get(position).getLongId());
        bundle.putString("shordId", mWarnList.get(position).getShortId());
        bundle.putString("fishPoolName", mWarnList.get(position).getAlarmPoolName());
        bundle.putString("userId", mUserId);
        return bundle;
    }

    /**
     * Starts the detail screen with the bundle's values as intent extras.
     */
    private void toStationDetailActivity(Bundle bundle) {
        Intent intent = new Intent(getActivity(), AppStationDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 接口回调的方式，刷新页面
     */
    @Override
    public void onRefreshFrameMsg() {
        // The host can reload this page through IRefreshFrameMsg; this is the same full reload
        // that pull-to-refresh and the retry image trigger.
        getFishPondWarningData();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole list.
        getFishPondWarningData();
    }

    /**
     * Nothing to load in pages: the footer is hidden in onCreateView and every load replaces the
     * whole list.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * 记录没有告警节点的类别，五类都没有时显示无告警图片
     */
    final List < Integer > mFishAlarmNodesList = new ArrayList < Integer > ();
}
