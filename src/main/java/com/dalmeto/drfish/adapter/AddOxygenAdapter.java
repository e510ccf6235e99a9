/*
 * Lists the controllers of one virtual node in a RecyclerView, one row per entry parsed from the
 * node's controller JSON. Each bind lets Utils.dealDevice fill the row from the node and that
 * controller. It then attaches a set-limit listener that opens the limit screen, and three
 * listeners for auto, on and off. Those three check the app's login state, ask for confirmation in
 * an AlertDialog, report progress through IDeviceOperationCallBack, and post a command with Caller
 * using the node id and the row's order. The callback must be set before any command is confirmed,
 * and the context must be a BaseFragmentActivity or a BaseActivity.
 */
package com.dalmeto.drfish.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.activity.AppSetOneLimitActivity;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.base.BaseFragmentActivity;
import com.dalmeto.drfish.bean.DeviceStateControls;
import com.dalmeto.drfish.bean.VnodeData;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.net.RequestCallback;
import com.dalmeto.drfish.utils.Utils;

import java.util.List;

/**
 * 设备控制列表适配器
 */
public class AddOxygenAdapter extends RecyclerView.Adapter<AddOxygenAdapter.ViewHolderOxy> {
    private Activity context;
    private List<DeviceStateControls> devicesList;
    /**
     * deviceStateControls, mViewHolder and order are overwritten by every bind, so they hold
     * whichever row was bound last; the listeners therefore take the order from a final local.
     * noidId is also a field, but every bind sets it to the same node id.
     */
    private DeviceStateControls deviceStateControls;
    private VnodeData vnodeData;
    private IDeviceOperationCallBack mIDeviceOperationCallBack;
    private ViewHolderOxy mViewHolder;
    private  String noidId;
    private  String order;

    public AddOxygenAdapter(Activity context, VnodeData vnodeData) {
        this.context = context;
        this.vnodeData = vnodeData;
        // fastjson turns the controllers string into DeviceStateControls objects; a JSON array of
        // three objects gives three rows. The list is built once, so later changes to vnodeData do
        // not add or remove rows.
        devicesList = JSON.parseArray(vnodeData.getControllors(), DeviceStateControls.class);
    }

    @Override
    public ViewHolderOxy onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cezn_control_devices, viewGroup, false);
        ViewHolderOxy vh = new ViewHolderOxy(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolderOxy viewHolder,int position) {
        // Reassigns the same object after casting it to BaseFragmentActivity or BaseActivity, so
        // an Activity of any other type throws ClassCastException on the first bind.
        context = context instanceof BaseFragmentActivity ? (BaseFragmentActivity) context : (BaseActivity) context;
        this.deviceStateControls = devicesList.get(position);
        noidId = vnodeData.getNodeId();
        order = deviceStateControls.getOrder();
        // 每一项的点击事件使用本项的 order
        final String itemOrder = order;
        mViewHolder = viewHolder;
        // Fills the row's views from the node and this controller. The listeners below are
        // attached afterwards and replace any left on this recycled holder by a previous bind.
        Utils.dealDevice(context,vnodeData,deviceStateControls,viewHolder);

        viewHolder.set_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the node's name, node id and virtual node id, plus this row's order, as
                // extras to AppSetOneLimitActivity.
                Intent intent =new Intent(context,AppSetOneLimitActivity.class);
                intent.putExtra("name",vnodeData.getName());
                intent.putExtra("nodeId",vnodeData.getNodeId());
                intent.putExtra("vnodeId",vnodeData.getVnodeId());
                intent.putExtra("order",itemOrder);
                context.startActivity(intent);
            }
        });

        viewHolder.but_auto.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // When not logged in, Utils.tip is called and neither a dialog nor a request
                // follows; the same guard comes before the on and off commands.
                if(!DrFishApp.getAppInstance().getLoginState()){
                    Utils.tip(context);
                }else{
                    try {
                        new AlertDialog.Builder(context).setMessage("进入自动模式：设备根据氧限和时间段自动启/停")
                                .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                try {
                                    // Progress starts with flag true and a message. onSuccess ends
                                    // it with false and null; onFail ends it with false and an
                                    // empty string, then shows an error dialog labelled with the
                                    // action and the error code. The on and off paths repeat this
                                    // pattern.
                                    mIDeviceOperationCallBack.onRemoteStateProgress(true, "正在进入自动模式...");
                                    RequestCallback fishCallBack = new RequestCallback() {
                                        @Override
                                        public void onSuccess(String content) {
                                            mIDeviceOperationCallBack.onRemoteStateProgress(false, null);
                                        }

                                        @Override
                                        public void onFail(String errorMessage, int errorCode, String errorMessagePre, int errorCodePre) {
                                            mIDeviceOperationCallBack.onRemoteStateProgress(false, "");
                                            Utils.showDialog(context,  "自动开启", errorCode);
                                        }
                                    };
                                    // Both branches send the same request; only the cast of the
                                    // context passed to getDataFromNet differs.
                                    if(context instanceof BaseFragmentActivity) {
                                        // Auto mode goes through putRemoteDevice with "false" as
                                        // its third argument, while on and off use
                                        // putControlDevice with "on" or "off".
                                        Caller.getInstance().getDataFromNet((BaseFragmentActivity) context, Caller.putRemoteDevice(noidId,itemOrder,"false"), "post", null, fishCallBack);
                                    }else {
                                        Caller.getInstance().getDataFromNet((BaseActivity)context, Caller.putRemoteDevice(noidId,itemOrder,"false"), "post", null, fishCallBack);
                                    }
                                }catch (IndexOutOfBoundsException e){
                                    // Only IndexOutOfBoundsException is caught while the callback
                                    // and request are built; any other exception propagates out of
                                    // the dialog handler.
                                    e.printStackTrace();
                                }
                            }
                        }).show();
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }
            }
        });

        viewHolder.but_open.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!DrFishApp.getAppInstance().getLoginState()){
                    Utils.tip(context);
                }else{
                    try {
                        new AlertDialog.Builder(context).setMessage("设备即将开启，并进入手动模式：氧限和时段控制无效")
                                .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                mIDeviceOperationCallBack.onRemoteStateProgress(true, "正在开启中...");
                                RequestCallback fishCallBack = new RequestCallback() {
                                    @Override
                                    public void onSuccess(String content) {
                                        mIDeviceOperationCallBack.onRemoteStateProgress(false, null);
                                    }

                                    @Override
                                    public void onFail(String errorMessage, int errorCode, String errorMessagePre, int errorCodePre) {
                                        mIDeviceOperationCallBack.onRemoteStateProgress(false, "");
                                        Utils.showDialog(context,  "打开", errorCode);
                                    }
                                };
                                if(context instanceof BaseFragmentActivity) {
                                    // Sends "on" for the order captured at bind time, so a
                                    // recycled holder bound to another row gets new listeners
                                    // carrying that row's own order.
                                    Caller.getInstance().getDataFromNet((BaseFragmentActivity) context, Caller.putControlDevice(noidId,itemOrder,"on"), "post", null, fishCallBack);
                                }else {
                                    Caller.getInstance().getDataFromNet((BaseActivity) context, Caller.putControlDevice(noidId,itemOrder,"on"), "post", null, fishCallBack);
                                }
                            }
                        }).show();
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }
            }
        });

        viewHolder.but_close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!DrFishApp.getAppInstance().getLoginState()){
                    Utils.tip(context);
                }else{
                    try {
                        new AlertDialog.Builder(context).setMessage("设备即将关闭，并进入手动模式：氧限和时段控制无效")
                                .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                mIDeviceOperationCallBack.onRemoteStateProgress(true, "正在关闭中...");
                                RequestCallback fishCallBack = new RequestCallback() {
                                    @Override
                                    public void onSuccess(String content) {
                                        mIDeviceOperationCallBack.onRemoteStateProgress(false, null);
                                    }

                                    @Override
                                    public void onFail(String errorMessage, int errorCode, String errorMessagePre, int errorCodePre) {
                                        mIDeviceOperationCallBack.onRemoteStateProgress(false, "");
                                        Utils.showDialog(context,  "关闭", errorCode);
                                    }
                                };
                                if(context instanceof BaseFragmentActivity) {
                                    // Mirrors the on path with "off"; a failure shows the error
                                    // dialog labelled "关闭".
                                    Caller.getInstance().getDataFromNet((BaseFragmentActivity) context, Caller.putControlDevice(noidId,itemOrder,"off"), "post", null, fishCallBack);
                                }else {
                                    Caller.getInstance().getDataFromNet((BaseActivity) context, Caller.putControlDevice(noidId,itemOrder,"off"), "post", null, fishCallBack);
                                }
                            }
                        }).show();
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Equals the number of controllers parsed in the constructor; the list is not re-parsed
        // afterwards.
        return devicesList.size();
    }

    /**
     * Holds one row's views, found once when the row is inflated; Utils.dealDevice and the
     * listeners attached in onBindViewHolder work on these fields.
     */
    public static class ViewHolderOxy extends RecyclerView.ViewHolder{
        public TextView on_off;
        public TextView set_limit;
        public Button but_auto;
        public Button but_open;
        public Button but_close;
        public CardView device_btn;
        public ImageView ce_img;

        public ViewHolderOxy(View view) {
            super(view);
            on_off = view.findViewById(R.id.on_off);
            set_limit = view.findViewById(R.id.set_limit);
            but_auto = view.findViewById(R.id.but_auto);
            but_open = view.findViewById(R.id.but_open);
            but_close = view.findViewById(R.id.but_close);
            device_btn = view.findViewById(R.id.device_btn);
        }
    }

    /**
     * Must be called before any auto, on or off command is confirmed, because the confirm handlers
     * call this callback without a null check.
     */
    public void setIDeviceOperationCallBack(IDeviceOperationCallBack mIDeviceOperationCallBack) {
        this.mIDeviceOperationCallBack = mIDeviceOperationCallBack;
    }

    public interface IDeviceOperationCallBack {
        /**
         * flag true means a request is starting and msg is the text to show; flag false means it
         * finished, with msg null after success and an empty string after failure.
         */
        void onRemoteStateProgress(boolean flag, String msg);
    }
}
