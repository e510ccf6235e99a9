package com.dalmeto.drfish.activity.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.activity.AppAddDeviceActivity;
import com.dalmeto.drfish.activity.AppDeviceAdjustActivity;
import com.dalmeto.drfish.activity.AppTabsActivity;
import com.dalmeto.drfish.activity.IRefreshFrameMsg;
import com.dalmeto.drfish.adapter.MyAdapter;
import com.dalmeto.drfish.base.BaseFragment;
import com.dalmeto.drfish.base.BaseFragmentActivity;
import com.dalmeto.drfish.bean.FishPond;
import com.dalmeto.drfish.bean.VnodeData;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.net.RequestParameter;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.FishDialog;
import com.dalmeto.drfish.widget.LoadingProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实时监测页面（主页）
 *
 * Shows every pond of the user by chaining four requests: alarms per pond, online devices,
 * real-time sensors, then controller state. Each step's result is kept in a field for the last
 * step, which builds one VnodeData per pond.
 */

public class MainPageFragment extends BaseFragment implements IRefreshFrameMsg,
        MyAdapter.IDeviceCallBack {

    private static final String TAG = "MainPageFragment";

    private RecyclerView mRecyclerView;
    private LoadingProgressView mProgressView = null;
    private RelativeLayout mAddDeviceNeed;
    private RelativeLayout mNetFailure;
    private ImageView mRefresh;
    private View mGoAdd;
    private FishDialog mFishDialog;
    private ProgressDialog mProgressDlg;
    private boolean isLogin;
    private boolean dismissAfterRefresh;

    private MyAdapter mAdapter;
    private List < VnodeData > mVnodeList = new ArrayList < VnodeData > ();
    /**
     * vnodeId of the row the user left expanded, so a reload opens it again. Null when all rows
     * are collapsed.
     */
    private String mExpendVnodeId = null;

    private List < FishPond > fishPondList;
    private JSONArray deviceOnline;
    private JSONArray realDataList;
    private JSONArray dataLimit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.app_fragment_one, container, false);

        //获取用户的登录状态
        isLogin = DrFishApp.getDrFishApp().getLoginState();

        mProgressView = (LoadingProgressView) view.findViewById(R.id.main_page_loading_key);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.app_fragment_one_id);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        mAddDeviceNeed = (RelativeLayout) view.findViewById(R.id.add_device_need);
        mNetFailure = (RelativeLayout) view.findViewById(R.id.netFailure);
        mFishDialog = new FishDialog(getActivity(), R.style.FishDialog);

        mRefresh = (ImageView) view.findViewById(R.id.CeZhan_Refresh);
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mNetFailure.setVisibility(View.GONE);
                setViewsState(true);
                getMainPageData();
            }
        });

        //添加设备
        mGoAdd = view.findViewById(R.id.go_add);
        mGoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Started through the activity with request code 0, so AppTabsActivity's
                // onActivityResult reloads this page when the user comes back.
                Intent intent = new Intent(getActivity(), AppAddDeviceActivity.class);
                getActivity().startActivityForResult(intent, 0);
            }
        });

        //设置加载状态
        setViewsState(true);

        //查看主页数据
        getMainPageData();

        return view;
    }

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
        if (isStart) {
            progressVisibility = View.VISIBLE;
            listVisibility = View.INVISIBLE;
        } else {
            progressVisibility = View.INVISIBLE;
            listVisibility = View.VISIBLE;
        }

        mProgressView.setVisibility(progressVisibility);
        mRecyclerView.setVisibility(listVisibility);
    }

    /**
     * 查看主页数据
     */
    public void getMainPageData() {

        // Only a logged-in user gets data from the network. Otherwise a fixed sample of two ponds
        // goes through the same assembly as the server data, and no request is made.
        if (isLogin) {
            getFishAlarmData();
        }

        else {
            String falsePonds = "[{\"name\":\"塘口一\",\"nodeId\":\"00700146\",\"vnodeId\":\"573963b83510f84d23401a10\",\"alarms\":[]},"
                    + "{\"name\":\"塘口二\",\"nodeId\":\"00700146\",\"vnodeId\":\"5739645b3510f84d23401a11\",\"alarms\":[]}]";
            String falseOnline = "[{\"_id\":\"00700146\",\"name\":\"146\",\"state\":{\"online\":true}}]";
            String falseSensors = "[{\"_id\":\"573963b83510f84d23401a10\",\"sensors\":["
                    + "{\"_id\":\"573963b83510f84d23401a20\",\"name\":\"dissolved-oxygen\",\"alias\":\"溶氧\",\"order\":\"0\",\"unit\":\"mg/L\",\"state\":\"normal\",\"value\":\"6.8\",\"high_limit\":\"12\",\"low_limit\":\"3\"},"
                    + "{\"_id\":\"573963b83510f84d23401a21\",\"name\":\"water-temperature\",\"alias\":\"温度\",\"order\":\"1\",\"unit\":\"℃\",\"state\":\"normal\",\"value\":\"26.5\"}]},"
                    + "{\"_id\":\"5739645b3510f84d23401a11\",\"sensors\":["
                    + "{\"_id\":\"5739645b3510f84d23401a22\",\"name\":\"dissolved-oxygen\",\"alias\":\"溶氧\",\"order\":\"0\",\"unit\":\"mg/L\",\"state\":\"low\",\"value\":\"2.6\",\"high_limit\":\"12\",\"low_limit\":\"3\"},"
                    + "{\"_id\":\"5739645b3510f84d23401a23\",\"name\":\"water-temperature\",\"alias\":\"温度\",\"order\":\"1\",\"unit\":\"℃\",\"state\":\"normal\",\"value\":\"25.9\"}]}]";
            String falseControllors = "[{\"_id\":\"573963b83510f84d23401a10\",\"controllors\":["
                    + "{\"alias\":\"增氧机1\",\"state\":\"off\",\"from\":\"auto\",\"enable\":true,\"order\":\"0\"}]},"
                    + "{\"_id\":\"5739645b3510f84d23401a11\",\"controllors\":["
                    + "{\"alias\":\"增氧机1\",\"state\":\"on\",\"from\":\"auto\",\"enable\":true,\"order\":\"0\"},"
                    + "{\"alias\":\"增氧机2\",\"state\":\"off\",\"from\":\"remote\",\"enable\":true,\"order\":\"1\"}]}]";
            fishPondList = JSON.parseArray(falsePonds, FishPond.class);
            deviceOnline = JSON.parseArray(falseOnline);
            realDataList = JSON.parseArray(falseSensors);
            dataLimit = JSON.parseArray(falseControllors);

            showVnodeData();
        }
    }

    /**
     * 获取报警数据（所有塘口）
     */
    private void getFishAlarmData() {

        RequestCallback nodeCallBack = new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                LogUtil.i(TAG, "========onSuccess===========");
                fishPondList = JSON.parseArray(content, FishPond.class);
                // A user without ponds gets the add-device panel instead of the rest of the chain.
                if (fishPondList == null || fishPondList.size() == 0) {
                    showAddDevice();
                } else {
                    getDeviceOnline();
                }
            }

            @Override
            public void onFail(String errorMessage, int errorCode, String errorMessagePre, int errorCodePre) {
                onLoadFailed(errorMessage, errorCode);
            }
        };
        ArrayList < RequestParameter > params = new ArrayList < RequestParameter > ();
        Caller.getInstance().getDataFromNet((BaseFragmentActivity) getActivity(),
                Caller.NODE_POOLLIST_URL, "get", params, nodeCallBack);
    }

    // 在线设备
    private void getDeviceOnline() {

        RequestCallback nodeCallBack = new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                deviceOnline = JSON.parseArray(content);
                // Each step starts the next only on success.
                getFishRealData();
            }

            @Override
            public void onFail(String errorMessage, int errorCode, String errorMessagePre, int errorCodePre) {
                onLoadFailed(errorMessage, errorCode);
            }
        };
        ArrayList < RequestParameter > params = new ArrayList < RequestParameter > ();
        Caller.getInstance().getDataFromNet((BaseFragmentActivity) getActivity(),
                Caller.NODE_STATE_URL, "get", params, nodeCallBack);
    }

    // 实时传感器数据
    private void getFishRealData() {

        RequestCallback fishCallBack = new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                realDataList = JSON.parseArray(content);
                getDeviceState();
            }

            @Override
            public void onFail(String errorMessage, int errorCode, String errorMessagePre, int errorCodePre) {
                onLoadFailed(errorMessage, errorCode);
            }
        };
        ArrayList < RequestParameter > params = new ArrayList < RequestParameter > ();
        Caller.getInstance().getDataFromNet((BaseFragmentActivity) getActivity(),
                Caller.getRealTimeData(), "get", params, fishCallBack);
    }

    /**
     * 获取设备状态，并用已取得的数据刷新主页
     */
    private void getDeviceState() {

        RequestCallback fishCallBack = new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                dataLimit = JSON.parseArray(content);
                showVnodeData();
            }

            @Override
            public void onFail(String errorMessage, int errorCode, String errorMessagePre, int errorCodePre) {
                onLoadFailed(errorMessage, errorCode);
            }
        };
        ArrayList < RequestParameter > params = new ArrayList < RequestParameter > ();
        Caller.getInstance().getDataFromNet((BaseFragmentActivity) getActivity(),
                Caller.getDeviceState(), "get", params, fishCallBack);
    }

    /**
     * Builds one VnodeData per pond from the fields the chain filled and shows them.
     */
    private void showVnodeData() {

        // A new list and adapter on every refresh, so MyAdapter's expanded-row bookkeeping starts
        // from the fresh data.
        mVnodeList = new ArrayList < VnodeData > ();
        for (FishPond fishPond : fishPondList) {
            String deviceLine = Utils.getOnlineStateByNodeId(deviceOnline, fishPond.getNodeId());
            VnodeData vnodeData = new VnodeData();
            vnodeData.setName(fishPond.getName());
            vnodeData.setNodeId(fishPond.getNodeId());
            vnodeData.setVnodeId(fishPond.getVnodeId());
            vnodeData.setState(deviceLine);
            vnodeData.setAlarms(fishPond.getAlarms());
            // A pond missing from the sensor or controller list gets an empty array, because
            // Utils and AddOxygenAdapter parse these strings without a null check.
            String sensors = Utils.getJSONObjectByVnodeId(realDataList, fishPond.getVnodeId())
                    .getString("sensors");
            vnodeData.setSensors(sensors != null ? sensors : "[]");
            String controllors = Utils.getJSONObjectByVnodeId(dataLimit, fishPond.getVnodeId())
                    .getString("controllors");
            vnodeData.setControllors(controllors != null ? controllors : "[]");
            vnodeData.isExpend = mExpendVnodeId != null && mExpendVnodeId.equals(fishPond.getVnodeId());
            mVnodeList.add(vnodeData);
        }

        mAdapter = new MyAdapter(getActivity(), mVnodeList);
        mAdapter.setIDeviceCallBack(this);
        // swapAdapter keeps the current rows as the layout anchor, so a timed refresh does not
        // scroll the list back to the top.
        mRecyclerView.swapAdapter(mAdapter, false);

        mNetFailure.setVisibility(View.GONE);
        mAddDeviceNeed.setVisibility(View.GONE);
        setViewsState(false);

        // Dismisses the operation dialog only after a refresh that showProgress requested.
        if (mProgressDlg != null && dismissAfterRefresh) {
            mProgressDlg.dismiss();
            dismissAfterRefresh = false;
        }
    }

    /**
     * 没有塘口时，显示添加设备
     */
    private void showAddDevice() {
        mProgressView.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mNetFailure.setVisibility(View.GONE);
        mAddDeviceNeed.setVisibility(View.VISIBLE);
    }

    /**
     * Failure of any step of the chain.
     */
    private void onLoadFailed(String errorMessage, int errorCode) {

        LogUtil.e("===MainPageFragment=errorCode========", errorCode + "");
        LogUtil.e("===MainPageFragment=errorMsg=========", errorMessage);

        if (mProgressDlg != null && dismissAfterRefresh) {
            mProgressDlg.dismiss();
            dismissAfterRefresh = false;
        }

        // 504 and 401 trigger an automatic login instead of the failure panel; the page is left
        // as it was and the next refresh tries again.
        if (errorCode == 504 || errorCode == 401) {
            Utils.autoLogin(getActivity());
        }
        // errorCode 1: 不存在该用户或节点, handled like an empty pond list (as the device manage
        // screen does).
        else if (errorCode == 1) {
            showAddDevice();
        }
        else {
            mProgressView.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
            mNetFailure.setVisibility(View.VISIBLE);

            Utils.showShortToast(getActivity(), "主页数据更新失败");
        }
    }

    /**
     * 接口回调的方式，刷新页面
     */
    @Override
    public void onRefreshFrameMsg() {
        // AppTabsActivity may call this before onCreateView has run; onCreateView loads the data
        // itself then.
        if (mRecyclerView == null) {
            return;
        }
        getMainPageData();
    }

    /**
     * 记录展开的塘口
     */
    @Override
    public void setPosition(int position, boolean isExpend) {
        // MyAdapter keeps at most one row expanded, so closing a row leaves none open.
        if (isExpend) {
            mExpendVnodeId = mVnodeList.get(position).getVnodeId();
        } else {
            mExpendVnodeId = null;
        }
    }

    /**
     * 修改塘口名
     */
    @Override
    public void reName(final VnodeData vnodeData, final TextView textView) {
        mFishDialog.setDialog(R.layout.dialog_rename_poolname, 5);
        mFishDialog.txt_Title.setText("修改塘口名");
        mFishDialog.mReName_poolName_content.setText("塘口编号:" + vnodeData.getNodeId());
        mFishDialog.mReName_content.setText(vnodeData.getName());
        mFishDialog.dialog_button_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String newName = mFishDialog.mReName_content.getText().toString();
                // An empty name sends no request.
                if (!"".equals(newName)) {
                    final ProgressDialog progressDlg = Utils.createProgressDialog(getActivity(),
                            "正在修改塘口名,请稍等...");
                    progressDlg.show();
                    RequestCallback fishCallBack = new RequestCallback() {
                        @Override
                        public void onSuccess(String content) {
                            progressDlg.dismiss();
                            vnodeData.setName(newName);
                            textView.setText(newName);
                            Utils.showDialog(getActivity(), "修改塘口名成功");
                        }

                        @Override
                        public void onFail(String errorMessage, int errorCode,
                                           String stateInfo, int dataCode) {
                            progressDlg.dismiss();
                            Utils.showDialog(getActivity(), "修改塘口名失败");
                        }
                    };
                    // serialize so quotes and backslashes in the name are escaped
                    Map < String, String > body = new HashMap < String, String > ();
                    body.put("name", newName);
                    String subJson = JSON.toJSONString(body);
                    Caller.getInstance().putDataToSer((BaseFragmentActivity) getActivity(),
                            Caller.putReNamePool(vnodeData.getVnodeId()), "put", subJson, fishCallBack);
                }
                mFishDialog.dismiss();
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
     * 设备校准
     */
    @Override
    public void deviceAdjust(VnodeData vnodeData) {
        Intent intent = new Intent(getActivity(), AppDeviceAdjustActivity.class);
        intent.putExtra("paramStr", vnodeData.getVnodeId());
        startActivity(intent);
    }

    /**
     * loading true shows a progress dialog with tip. loading false with a null tip (the operation
     * succeeded) reloads the page, and the dialog closes once the reload ends; with any other tip
     * the dialog closes at once.
     */
    @Override
    public void showProgress(boolean loading, String tip) {
        if (loading) {
            mProgressDlg = Utils.createProgressDialog(getActivity(), tip);
            mProgressDlg.show();
        } else {
            if (null == tip) {
                dismissAfterRefresh = true;
                getMainPageData();
            } else if (mProgressDlg != null) {
                mProgressDlg.dismiss();
            }
        }
    }
}
