/*
 * Binds alarm rows: each WarnTypeInfo in the list fills one row with its alarm type and alarm
 * info, both trimmed, in list order with the position as id.
 */
package com.dalmeto.drfish.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.bean.WarnTypeInfo;

import java.util.ArrayList;

public class DetailAlarmAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<WarnTypeInfo> arrayBean;
	
	public DetailAlarmAdapter(Activity activity, ArrayList<WarnTypeInfo> arrayBean) {
		this.activity = activity;
		this.arrayBean = arrayBean;
	}

	@Override
	public int getCount() {
		return arrayBean.size();
	}

	@Override
	public WarnTypeInfo getItem(int position) {
		return arrayBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches the child views once per new row; a recycled row reuses the tagged
		// holder.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_detail_alarm, parent, false);
			holder = new ViewHolder();
			holder.mAlarmType = (TextView)convertView.findViewById(R.id.alarm_type);
			holder.mAlarmDesc = (TextView)convertView.findViewById(R.id.alarm_desc);
			holder.mAlarmImg = (ImageView)convertView.findViewById(R.id.alarm_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WarnTypeInfo warnType = getItem(position);
		// toString() then trim() strips surrounding whitespace; a null type or info throws here.
		holder.mAlarmType.setText(warnType.getAlarmType().toString().trim());
		holder.mAlarmDesc.setText(warnType.getAlarmInfo().toString().trim());		
		return convertView;
	}

	private class ViewHolder {
		public TextView mAlarmType;
		public TextView mAlarmDesc;
		public ImageView mAlarmImg;
	}
}
