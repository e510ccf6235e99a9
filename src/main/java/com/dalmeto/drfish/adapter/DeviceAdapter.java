package com.dalmeto.drfish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.SlidingButtonView;

/**
 * Swipe-to-delete list of the user's devices over the JSON array the device manage screen holds.
 * It tracks the one sliding row whose menu is open and closes that menu when another row is
 * touched.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.MyViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    private SlidingButtonView mMenu = null;
    private JSONArray deviceOnline;
    private Context mContext;
    private IonSlidingViewClickListener mIDeleteBtnClickListener;

    /**
     * The context must implement IonSlidingViewClickListener, otherwise this cast throws
     * ClassCastException. deviceOnline is kept, not copied, so the caller sees removeData.
     */
    public DeviceAdapter(Context context, JSONArray deviceOnline) {
        this.deviceOnline = deviceOnline;
        mContext = context;
        mIDeleteBtnClickListener = (IonSlidingViewClickListener) context;
    }

    @Override
    public int getItemCount() {
        return deviceOnline.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each element is a device object with a "name" string.
        holder.textView.setText(deviceOnline.getJSONObject(position).getString("name"));
        holder.layout_content.getLayoutParams().width = Utils.getScreenWidth(mContext);
        holder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuIsOpen()) {
                    closeMenu();//关闭菜单
                }
            }
        });
        holder.btn_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's position is read at click time, because the bound position goes
                // stale after removes.
                mIDeleteBtnClickListener.onDeleteBtnCilck(v, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public void removeData(int position) {
        deviceOnline.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 删除按钮点击监听
     */
    public interface IonSlidingViewClickListener {
        void onDeleteBtnCilck(View view, int position);
    }

    /**
     * 菜单打开监听
     *
     * @param view
     */
    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    /**
     * 按住或移动监听
     *
     * @param slidingButtonView
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Touching a different row closes the open menu, so at most one stays open.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView btn_Delete;
        public TextView textView;
        public ViewGroup layout_content;

        /**
         * The item layout's root must be a SlidingButtonView, because it is cast and registered
         * with this adapter as its listener.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);
            textView = (TextView) itemView.findViewById(R.id.text);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
            ((SlidingButtonView) itemView).setSlidingButtonListener(DeviceAdapter.this);
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Callers check menuIsOpen first; with no open menu, mMenu is null.
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        return mMenu != null;
    }
}
