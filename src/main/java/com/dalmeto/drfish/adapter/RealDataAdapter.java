/*
 * Binds a list of RealDataSensors readings to ListView rows that each show a name, a value, a
 * state badge and an icon. getView inflates and caches a row's four views only when no recycled
 * view is supplied, and then rewrites all of them for the current position. The state string sets
 * the badge text, the badge background and the value's colour together. The unit text found in the
 * value picks the icon.
 */
package com.dalmeto.drfish.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.bean.RealDataSensors;

import java.util.ArrayList;

public class RealDataAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Stored by reference, so count and item lookups always read the caller's current list.
     */
    private ArrayList<RealDataSensors> arrayBean;

    public RealDataAdapter(Activity activity, ArrayList<RealDataSensors> arrayBean) {
        this.activity = activity;
        this.arrayBean = arrayBean;
    }

    @Override
    public int getCount() {
        return arrayBean.size();
    }

    @Override
    public RealDataSensors getItem(int position) {
        return arrayBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids shift when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder viewHolder = null;
        // Inflation and view lookup happen only for a new row; recycled rows reuse the holder kept
        // in their tag.
        if (convertView == null) {
            vi = activity.getLayoutInflater().inflate(R.layout.item_cezn_realtime_data, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.wendu_name = (TextView) vi.findViewById(R.id.wendu_name);
            viewHolder.wendu_value = (TextView) vi.findViewById(R.id.wendu_value);
            viewHolder.wendu_state = (TextView) vi.findViewById(R.id.wendu_state);
            viewHolder.wendu_img = (ImageView) vi.findViewById(R.id.wendu_img);
            // Lets the else branch recover this row's views from a recycled convertView.
            vi.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }

        // Every branch below sets the badge text, the badge background and the value colour, so a
        // recycled row never keeps an earlier position's styling.
        RealDataSensors realbean = getItem(position);
        // The name and value are shown as given; the value string is also searched below to choose
        // the icon.
        viewHolder.wendu_name.setText(realbean.getName().toString());
        viewHolder.wendu_value.setText(realbean.getValue().toString());
        // States are matched exactly and case-sensitively, and all colours are opaque ARGB. "high"
        // and "low" share one value colour and the red badge; "exception" and "disconnected" share
        // another colour and the grey badge. Any other state gets the data error label.
        if (realbean.getState().toString().equals("normal")) {
            viewHolder.wendu_state.setText("正常");
            viewHolder.wendu_state.setBackground(activity.getResources().getDrawable(R.drawable.cezn_detail_style_green));
            viewHolder.wendu_value.setTextColor(0xff228b22);
        } else if (realbean.getState().equals("high")) {
            viewHolder.wendu_state.setText("偏高");
            viewHolder.wendu_state.setBackground(activity.getResources().getDrawable(R.drawable.cezn_detail_style_red));
            viewHolder.wendu_value.setTextColor(0xffee9a00);
        } else if (realbean.getState().equals("low")) {
            viewHolder.wendu_state.setText("偏低");
            viewHolder.wendu_state.setBackground(activity.getResources().getDrawable(R.drawable.cezn_detail_style_red));
            viewHolder.wendu_value.setTextColor(0xffee9a00);
        } else if (realbean.getState().equals("exception")) {
            viewHolder.wendu_state.setText("数据异常");
            viewHolder.wendu_state.setBackground(activity.getResources().getDrawable(R.drawable.cezn_detail_style_gary));
            viewHolder.wendu_value.setTextColor(0xffdcdcdc);
        } else if (realbean.getState().equals("disconnected")) {
            viewHolder.wendu_state.setText("未连接");
            viewHolder.wendu_state.setBackground(activity.getResources().getDrawable(R.drawable.cezn_detail_style_gary));
            viewHolder.wendu_value.setTextColor(0xffdcdcdc);
        } else {
            viewHolder.wendu_state.setText("后台数据异常");
            viewHolder.wendu_state.setBackground(activity.getResources().getDrawable(R.drawable.cezn_detail_style_gary));
            viewHolder.wendu_value.setTextColor(0xffdcdcdc);
        }

        // The icon is chosen from the unit in the value text, checked in order. For example,
        // "25.3℃" gets the temperature icon, "6.8mg/L" gets the oxygen icon, and "7.2" with no
        // unit falls through to real_ph. A value containing both units gets the temperature icon.
        if ((realbean.getValue().toString()).contains("℃")) {
            viewHolder.wendu_img.setBackground(activity.getResources().getDrawable(R.drawable.real_wendu));
        } else if ((realbean.getValue().toString()).contains("mg/L")) {
            viewHolder.wendu_img.setBackground(activity.getResources().getDrawable(R.drawable.real_o2));
        } else {
            viewHolder.wendu_img.setBackground(activity.getResources().getDrawable(R.drawable.real_ph));
        }
        return vi;
    }

    /**
     * Caches the row's four views; one instance is kept in each inflated row's tag.
     */
    private class ViewHolder {
        public TextView wendu_name;
        public TextView wendu_value;
        public TextView wendu_state;
        public ImageView wendu_img;
    }

}
