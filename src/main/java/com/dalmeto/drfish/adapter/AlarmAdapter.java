/*
 * Supplies warning rows to a list view, one per WarnTypeInfo in the given list, each showing the
 * pool name, alarm info and solution, plus an icon and background picked by alarm type. Rows are
 * recycled through a ViewHolder kept in the view's tag, so child views are looked up only when a
 * row is first inflated.
 */
package com.dalmeto.drfish.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.bean.WarnTypeInfo;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference, not copied: changes to the caller's list are seen by the next getCount
     * and getView calls.
     */
    private List<WarnTypeInfo> arrayBean;

    public AlarmAdapter(Activity activity, List<WarnTypeInfo> mArrayBean){
        this.activity   = activity;
        this.arrayBean = mArrayBean;
    }
    @Override
    public int getCount() {return arrayBean.size();}

    @Override
    public WarnTypeInfo getItem(int position) {
        return arrayBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes if items are inserted or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse: inflate item_warnfragment, find its
        // views once and store them in the tag. Otherwise the stored holder is taken back.
        if(convertView==null) {
            view =this.activity.getLayoutInflater().inflate(R.layout.item_warnfragment, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.item_alarm_img = (ImageView) view.findViewById(R.id.item_alarm_img);
            viewHolder.item_alarm_cz =(TextView) view.findViewById(R.id.item_alarm_cz);
            viewHolder.item_alarm_details =(TextView) view.findViewById(R.id.item_alarm_details);
            viewHolder.alarm_solve =(TextView) view.findViewById(R.id.alarm_solve);
            viewHolder.alarmbg =(LinearLayout) view.findViewById(R.id.alarmbg);
            viewHolder.fillColor =(LinearLayout) view.findViewById(R.id.fill_color);
            view.setTag(viewHolder);
        } else {
            viewHolder =  (ViewHolder) view.getTag();
        }

        WarnTypeInfo bean = getItem(position);
        // getAlarmPoolName must be non-null, since toString is called on it.
        viewHolder.item_alarm_cz.setText(bean.getAlarmPoolName().toString());
        viewHolder.item_alarm_details.setText(bean.getAlarmInfo());
        viewHolder.alarm_solve.setText(bean.getAlarmSolve());

        // Icon and background are chosen by alarm type "0" to "4", but only when alarm info is
        // non-null, and the alarm type must then be non-null too. Any other case clears both, so a
        // reused row does not keep the previous alarm's.
        if(bean.getAlarmInfo() !=null && bean.getAlarmType().equals("0")){
            // For example, non-null info with type "3" fails the first three checks and takes the
            // fourth branch, giving alarm_do1 and warn3_sharp. Type "7" fails all five and reaches
            // the clearing branch.
            viewHolder.item_alarm_img.setImageResource(R.drawable.alarm_net1);
            viewHolder.fillColor.setBackgroundResource(R.drawable.warn0_sharp);
        }else if(bean.getAlarmInfo() !=null && bean.getAlarmType().equals("1")){
            viewHolder.item_alarm_img.setImageResource(R.drawable.alarm_box1);
            viewHolder.fillColor.setBackgroundResource(R.drawable.warn1_sharp);
        }else if(bean.getAlarmInfo() !=null && bean.getAlarmType().equals("2")){
            viewHolder.item_alarm_img.setImageResource(R.drawable.alarm_ai1);
            viewHolder.fillColor.setBackgroundResource(R.drawable.warn2_sharp);
        }else if(bean.getAlarmInfo() !=null && bean.getAlarmType().equals("3")){
            viewHolder.item_alarm_img.setImageResource(R.drawable.alarm_do1);
            viewHolder.fillColor.setBackgroundResource(R.drawable.warn3_sharp);
        }else if(bean.getAlarmInfo() !=null && bean.getAlarmType().equals("4")){
            viewHolder.item_alarm_img.setImageResource(R.drawable.alarm_data1);
            viewHolder.fillColor.setBackgroundResource(R.drawable.warn4_sharp);
        }else{
            viewHolder.item_alarm_img.setImageDrawable(null);
            viewHolder.fillColor.setBackground(null);
        }
        return view;
    }

    /**
     * Cached once per inflated row in its tag, so getView skips findViewById when the row is
     * reused.
     */
    private class ViewHolder {
        public ImageView item_alarm_img;
        public TextView item_alarm_cz;
        public TextView item_alarm_details;
        public TextView alarm_solve;
        public LinearLayout alarmbg;
        public LinearLayout fillColor;
    }

}
