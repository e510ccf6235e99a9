/*
 * Binds a list of DeviceStateControls to ListView rows that each show a device name, an icon
 * picked from characters in that name, and a state badge with its own label and background.
 * getView inflates the row layout only when the ListView passes no recycled view, and it caches
 * the row's three child views in a ViewHolder kept in the view's tag. Each later call reuses that
 * holder and overwrites the name, icon and badge, so nothing shown for an earlier position carries
 * over.
 */
package com.dalmeto.drfish.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.bean.DeviceStateControls;

import java.util.List;

public class DeviceStateAdapter extends BaseAdapter {
    /**
     * Supplies both the layout inflater for new rows and the resources from which every badge and
     * icon drawable is loaded.
     */
    private Activity activity;
    /**
     * Stored by reference, so getCount and getItem read the caller's current list on every call
     * rather than a snapshot taken at construction.
     */
    private List<DeviceStateControls> arrayBean;

    public DeviceStateAdapter(Activity activity, List<DeviceStateControls> arrayBean) {
        this.activity = activity;
        this.arrayBean = arrayBean;

    }

    @Override
    public int getCount() {
        return arrayBean.size();
    }

    @Override
    public DeviceStateControls getItem(int position) {
        return arrayBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids follow positions and shift when items are
        // inserted or removed ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so only in that case is the layout
        // inflated and its child views looked up once.
        if (convertView == null) {
            vi = activity.getLayoutInflater().inflate(R.layout.item_cezn_devicestate, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.zyj_name = (TextView) vi.findViewById(R.id.zyj_name);
            viewHolder.zyj_state = (TextView) vi.findViewById(R.id.zyj_state);
            viewHolder.zyj_img = (ImageView) vi.findViewById(R.id.zyj_img);
            // The holder is kept in the view's tag so the recycle branch below can fetch it
            // instead of searching the view tree again on every call.
            vi.setTag(viewHolder);

        } else {
            // A recycled view still shows another position's data, which is why every call sets
            // the label, the icon and all three badge properties.
            viewHolder = (ViewHolder) vi.getTag();
        }
        // getItem indexes the list directly, so position has to be below getCount.
        DeviceStateControls realbean = getItem(position);
        // The same name string is searched below to choose the icon, so renaming a device can
        // change its icon.
        viewHolder.zyj_name.setText(realbean.getName().toString());
        // Both checks run in turn, so a name containing both "氧" and "食" ends up with the
        // device_foot icon. A name with neither gets no icon, not a reused row's.
        viewHolder.zyj_img.setBackground(null);
        if (realbean.getName().toString().contains("氧")) {
            viewHolder.zyj_img.setBackground(activity.getResources().getDrawable(R.drawable.device_o2));
        }
        if (realbean.getName().toString().contains("食")) {
            viewHolder.zyj_img.setBackground(activity.getResources().getDrawable(R.drawable.device_foot));

        }

        // States are matched exactly and case-sensitively. Every recognised state uses the same
        // opaque ARGB text colour and differs only in label and badge background. A null or
        // unrecognised state gets the data error label.
        if ("on".equals(realbean.getState())) {
            viewHolder.zyj_state.setText("运行中");
            viewHolder.zyj_state.setTextColor(0xfff5f5f5);
            viewHolder.zyj_state.setBackground(activity.getResources().getDrawable(R.drawable.cezn_detail_style_green));
        } else if ("off".equals(realbean.getState())) {
            viewHolder.zyj_state.setText("已关闭");
            viewHolder.zyj_state.setTextColor(0xfff5f5f5);
            viewHolder.zyj_state.setBackground(activity.getResources().getDrawable(R.drawable.cezn_detail_style_red));

        } else if ("exception-off".equals(realbean.getState())) {
            viewHolder.zyj_state.setText("异常关闭");
            viewHolder.zyj_state.setTextColor(0xfff5f5f5);
            viewHolder.zyj_state.setBackground(activity.getResources().getDrawable(R.drawable.cezn_detail_style_gary));
        } else if ("exception-on".equals(realbean.getState())) {
            viewHolder.zyj_state.setText("异常开启");
            viewHolder.zyj_state.setTextColor(0xfff5f5f5);
            viewHolder.zyj_state.setBackground(activity.getResources().getDrawable(R.drawable.cezn_detail_style_gary));
        } else if ("ing_o".equals(realbean.getState())) {
            viewHolder.zyj_state.setText("正在开启中");
            viewHolder.zyj_state.setTextColor(0xfff5f5f5);
            viewHolder.zyj_state.setBackground(activity.getResources().getDrawable(R.drawable.cezn_detail_style_green));
        } else if ("ing_c".equals(realbean.getState())) {
            viewHolder.zyj_state.setText("正在关闭中");
            viewHolder.zyj_state.setTextColor(0xfff5f5f5);
            viewHolder.zyj_state.setBackground(activity.getResources().getDrawable(R.drawable.cezn_detail_style_red));
        } else {
            viewHolder.zyj_state.setText("后台数据异常");
            viewHolder.zyj_state.setTextColor(0xfff5f5f5);
            viewHolder.zyj_state.setBackground(activity.getResources().getDrawable(R.drawable.cezn_detail_style_gary));
        }

        return vi;
    }

    /**
     * Holds the row's child views so they are looked up only when the row is inflated; one
     * instance lives in each inflated row's tag.
     */
    private class ViewHolder {
        public TextView zyj_name;
        public TextView zyj_state;
        public ImageView zyj_img;
    }

}
