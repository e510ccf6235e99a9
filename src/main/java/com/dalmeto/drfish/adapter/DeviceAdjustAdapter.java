/*
 * Lists sensors that can be calibrated in a RecyclerView, one card per VnodeSensor labelled with a
 * calibrate prefix before its name. A tap on a card hands the view and the sensor under that card
 * to the listener. The listener is the Context passed in, cast in the constructor, so that context
 * has to implement IonSlidingViewClickListener or construction throws ClassCastException.
 */
package com.dalmeto.drfish.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.bean.VnodeSensor;

import java.util.List;

public class DeviceAdjustAdapter extends RecyclerView.Adapter<DeviceAdjustAdapter.MyViewHolder> {

    private Context mContext;
    private List<VnodeSensor> mVnodeSensor;

    private IonSlidingViewClickListener mItemClickListener;

    class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView sensors_adjust;
        public TextView sensors_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            sensors_adjust = (CardView) itemView.findViewById(R.id.sensors_adjust);
            sensors_name = (TextView) itemView.findViewById(R.id.sensors_name);
        }
    }

    public DeviceAdjustAdapter(Context context, List<VnodeSensor> mVnodeSensor) {
        this.mContext = context;
        this.mItemClickListener = (IonSlidingViewClickListener) context;
        this.mVnodeSensor = mVnodeSensor;
    }

    @Override
    public int getItemCount() {
        return mVnodeSensor.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        VnodeSensor vss = mVnodeSensor.get(position);
        holder.sensors_name.setText("校准" + vss.getName());
        holder.sensors_adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position is read at click time rather than captured at bind time, so
                // the sensor passed matches the row as laid out when tapped, even after items
                // shift.
                int n = holder.getLayoutPosition();
                mItemClickListener.onItemClick(v, mVnodeSensor.get(n));
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_adjust,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    // 按钮点击事件需要的方法
    public interface IonSlidingViewClickListener {
        /**
         * Receives the tapped card view and its sensor.
         */
        void onItemClick(View view, VnodeSensor vnodeSensor);
    }

}
