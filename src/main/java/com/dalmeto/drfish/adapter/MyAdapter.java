/*
 * Lists VnodeData devices in a RecyclerView as expandable cards. Each card has a nested
 * AddOxygenAdapter list, alarm readings filled in by Utils.getAlarmInfo, and buttons that pass
 * rename, adjust and progress events to an IDeviceCallBack. Whether a card is expanded is stored
 * in its VnodeData.isExpend flag, so binding restores that state without animation, while clicks
 * animate it. lastExpandLayout, historyPosition and mViewHolder remember the card toggled or bound
 * expanded most recently, so opening another card first collapses that one. setIDeviceCallBack has
 * to be called before the user taps anything, because every listener calls mIDeviceCallBack
 * directly.
 */
package com.dalmeto.drfish.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.bean.VnodeData;
import com.dalmeto.drfish.utils.MyLinearLayoutManager;
import com.dalmeto.drfish.utils.RotateUtils;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.utils.ViewHolderUtil;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLinearLayout;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    /**
     * Public and held by reference; adapter positions index straight into it, and the isExpend
     * flags on its elements are written back by the click handler.
     */
    public List<VnodeData> vnodeDatas = null;
    private IDeviceCallBack mIDeviceCallBack;
    /**
     * Expandable view of the card toggled or bound expanded most recently; null until the first
     * such event, which also guards the collapse step in the click handler.
     */
    private ExpandableLinearLayout lastExpandLayout;
    private ViewHolder mViewHolder;
    /**
     * Data position of that card, -1 before any card has been recorded.
     */
    private int historyPosition = -1;
    private Activity context;
    private boolean notLoggedIn;

    //构造函数，传入数据
    public MyAdapter(Activity context, List<VnodeData> vnodeDatas) {
        this.context = context;
        this.vnodeDatas = vnodeDatas;
        // notLoggedIn is the negation of getLoginState() and is read only once, here. When it is true,
        // long-click and adjust only show a tip, and a later change in login state is not seen by
        // this adapter.
        notLoggedIn = !DrFishApp.getAppInstance().getLoginState();
    }

    //创建ViewHolder,返回视图
    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cezn_listview, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    /**
     * Reassigned on every bind and read again later in the same bind to attach the progress
     * callback, so each nested adapter gets its own callback; between binds it refers only to the
     * last row bound.
     */
    private AddOxygenAdapter addOxygenAdapter;

    //绑定数据
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final VnodeData vnodeData = vnodeDatas.get(position);
        // A fresh layout manager and nested adapter are created on every bind, so a recycled
        // holder's inner list always reflects the current vnodeData.
        viewHolder.recyclerView.setLayoutManager(new MyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        addOxygenAdapter = new AddOxygenAdapter(context, vnodeData);
        viewHolder.recyclerView.setAdapter(addOxygenAdapter);

        // Bundles the card's reading and chart views so getAlarmInfo can fill them in one call.
        ViewHolderUtil viewHolderUtil = new ViewHolderUtil();
        viewHolderUtil.setCz_text(viewHolder.cz_text);
        viewHolderUtil.setOxy_gen(viewHolder.oxy_gen);
        viewHolderUtil.setLimited_oxygen(viewHolder.limited_oxygen);
        viewHolderUtil.setOxygen_norm(viewHolder.oxygen_norm);
        viewHolderUtil.setTempera_ture(viewHolder.tempera_ture);
        viewHolderUtil.setTemperature(viewHolder.temperature);
        viewHolderUtil.setTemperature_norm(viewHolder.temperature_norm);
        viewHolderUtil.setTemperature_chart(viewHolder.temperature_chart);
        viewHolderUtil.setOxygen_chart(viewHolder.oxygen_chart);

        Utils.getAlarmInfo(context, vnodeData, viewHolderUtil);

        // Stored state is applied without animation, and an expanded card is recorded as the
        // latest one so that tapping another card will collapse it. Summary readings are hidden
        // while a card is expanded and shown while it is collapsed.
        if (vnodeData.isExpend) {
            setStyleYes(viewHolder, View.GONE);
            viewHolder.expandableLayout.expand(false);
            lastExpandLayout = viewHolder.expandableLayout;
            historyPosition = position;
            mViewHolder = viewHolder;
        } else {
            setStyleNo(viewHolder, View.VISIBLE);
            viewHolder.expandableLayout.collapse(false);
        }

        viewHolder.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previously expanded row is collapsed first, so opening this one leaves only
                // one row expanded. Its holder's views are touched only while that holder still
                // shows it; a holder recycled for another row is left alone, and the row binds
                // collapsed when it shows again.
                if ((lastExpandLayout != null) && (historyPosition != position)) {
                    // The earlier card is collapsed only if it is still flagged as expanded; after
                    // it was collapsed by its own tap, the flag is false and this step is skipped.
                    if (vnodeDatas.get(historyPosition).isExpend) {
                        // The remembered holder is animated only if it still shows that position;
                        // if it was recycled for another row, only the flag is cleared, and the
                        // row binds collapsed when it scrolls back.
                        if (mViewHolder.getLayoutPosition() == historyPosition) {
                            setStyle(mViewHolder, View.VISIBLE, true, 100);
                            lastExpandLayout.collapse();
                        }
                        if (historyPosition >= 0 && historyPosition < vnodeDatas.size()) {
                            vnodeDatas.get(historyPosition).isExpend = false;
                        }
                    }
                }
                // Toggles this card. For example, with card 0 expanded, tapping card 2 collapses
                // card 0, clears its flag, expands card 2, sets its flag, reports setPosition(2,
                // true) and records 2 as historyPosition.
                if (vnodeData.isExpend) {
                    viewHolder.ce_img.setBackgroundResource(R.drawable.down);
                    setStyle(viewHolder, View.VISIBLE, true, 100);
                    viewHolder.expandableLayout.collapse();
                    vnodeDatas.get(position).isExpend = false;
                    mIDeviceCallBack.setPosition(position, false);
                } else {
                    setStyle(viewHolder, View.GONE, false, 100);
                    viewHolder.expandableLayout.expand();
                    vnodeDatas.get(position).isExpend = true;
                    mIDeviceCallBack.setPosition(position, true);
                }
                // Recorded even after a collapse; the next tap on another card then finds this
                // card's flag false and skips the collapse step.
                lastExpandLayout = viewHolder.expandableLayout;
                historyPosition = position;
                mViewHolder = viewHolder;
            }
        });
        viewHolder.expandButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (notLoggedIn) {
                    Utils.tip(context);
                } else {
                    mIDeviceCallBack.reName(vnodeData, viewHolder.cz_text);
                }
                // Returning true consumes the long press, so the click listener does not also
                // toggle the card.
                return true;
            }
        });
        addOxygenAdapter.setIDeviceOperationCallBack(new AddOxygenAdapter.IDeviceOperationCallBack() {
            @Override
            public void onRemoteStateProgress(boolean loading, String tip) {
                // Forwards the nested list's progress state and tip text unchanged to the host.
                mIDeviceCallBack.showProgress(loading, tip);
            }
        });
        viewHolder.device_adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notLoggedIn) {
                    Utils.tip(context);
                } else {
                    // Adjust only reaches the host when notLoggedIn was false at construction;
                    // otherwise the user sees the tip.
                    mIDeviceCallBack.deviceAdjust(vnodeData);
                }

            }
        });
    }

    //返回长度
    @Override
    public int getItemCount() {
        return vnodeDatas.size();
    }

    //实例化VIewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public LinearLayout expandButton;
        public CardView oxygen_chart, temperature_chart;
        public TextView cz_text, oxy_gen, tempera_ture, limited_oxygen, oxygen_norm, temperature, temperature_norm;
        public ImageView ce_img;
        public Button device_adjust;
        public ExpandableLinearLayout expandableLayout;

        public ViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.add_oxygen);
            oxygen_chart = (CardView) view.findViewById(R.id.oxygen_chart);
            temperature_chart = (CardView) view.findViewById(R.id.temperature_chart);
            cz_text = (TextView) view.findViewById(R.id.cz_text);
            oxy_gen = (TextView) view.findViewById(R.id.oxy_gen);
            tempera_ture = (TextView) view.findViewById(R.id.tempera_ture);
            ce_img = (ImageView) view.findViewById(R.id.ce_img);
            limited_oxygen = (TextView) view.findViewById(R.id.limited_oxygen);
            oxygen_norm = (TextView) view.findViewById(R.id.oxygen_norm);
            temperature = (TextView) view.findViewById(R.id.temperature);
            temperature_norm = (TextView) view.findViewById(R.id.temperature_norm);
            device_adjust = (Button) view.findViewById(R.id.device_adjust);
            expandableLayout = (ExpandableLinearLayout) view.findViewById(R.id.expandable_layout);
            expandButton = (LinearLayout) view.findViewById(R.id.expand_button);
        }

    }

    /**
     * Has to be set before any click, long press, adjust tap or nested progress event, since those
     * paths call it without a null check.
     */
    public void setIDeviceCallBack(IDeviceCallBack iDeviceCallBack) {
        this.mIDeviceCallBack = iDeviceCallBack;
    }

    public interface IDeviceCallBack {
        void setPosition(int position, boolean isExpend);

        void reName(VnodeData vnodeData, TextView textView);

        void deviceAdjust(VnodeData vnodeData);

        void showProgress(boolean loading, String tip);
    }

    /**
     * Animated form used by clicks: it rotates ce_img through RotateUtils over time milliseconds,
     * with expand passing false and collapse passing true, and sets the summary readings'
     * visibility.
     */
    private void setStyle(ViewHolder mViewHolder, int visible, boolean isRomate, int time) {
        RotateUtils.rotateArrow(mViewHolder.ce_img, isRomate, time);
        mViewHolder.oxy_gen.setVisibility(visible);
        mViewHolder.tempera_ture.setVisibility(visible);
    }

    /**
     * Bind-time form with no animation: it shows the up drawable directly with the given
     * visibility, which the bind path sets to GONE for expanded cards.
     */
    private void setStyleYes(ViewHolder mViewHolder, int visible) {
        mViewHolder.ce_img.setBackgroundResource(R.drawable.up);
        mViewHolder.oxy_gen.setVisibility(visible);
        mViewHolder.tempera_ture.setVisibility(visible);
    }

    /**
     * Bind-time counterpart for collapsed cards: it shows the down drawable with the readings
     * visible.
     */
    private void setStyleNo(ViewHolder mViewHolder, int visible) {
        mViewHolder.ce_img.setBackgroundResource(R.drawable.down);
        mViewHolder.oxy_gen.setVisibility(visible);
        mViewHolder.tempera_ture.setVisibility(visible);
    }
}
