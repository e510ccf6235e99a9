/*
 * Shows a fastjson array of contacts in a RecyclerView, where each row is a SlidingButtonView that
 * can slide to reveal a delete button. The adapter registers itself as every row's sliding
 * listener and keeps the one known open row in mMenu. Tapping a row's card, or pressing or
 * dragging a different row, closes that open menu. Delete taps are handed to the Context, which
 * has to implement IonSlidingViewClickListener. addData and removeData edit the array in place and
 * then send the matching insert or remove notification.
 */
package com.dalmeto.drfish.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.SlidingButtonView;

public class LinkManAdapter extends RecyclerView.Adapter<LinkManAdapter.MyViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    /**
     * Null means no open menu is known. onMenuIsOpen sets it and closeMenu clears it.
     */
    private SlidingButtonView mMenu = null;
    private JSONArray linkMen;
    private Context mContext;
    private IonSlidingViewClickListener mIDeleteBtnClickListener;

    public LinkManAdapter(Context context, JSONArray linkMen) {
        this.linkMen = linkMen;
        mContext = context;
        // The cast happens at construction, so a Context that does not implement the listener
        // fails here with a ClassCastException rather than at the first delete tap.
        mIDeleteBtnClickListener = (IonSlidingViewClickListener) context;
    }

    @Override
    public int getItemCount() {
        return linkMen.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each element has to carry a "name" and a nested "info" object with its own "name"; the
        // first goes to text and the second to name.
        holder.textView.setText(linkMen.getJSONObject(position).getString("name"));
        holder.textName.setText(linkMen.getJSONObject(position).getJSONObject("info").getString("name"));
        // Makes the content area exactly as wide as the screen, whatever width the layout gave it.
        holder.layout_content.getLayoutParams().width = Utils.getScreenWidth(mContext);
        holder.device_adjust.setOnClickListener(new View.OnClickListener() {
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
                // The position is read when the tap happens rather than captured at bind time, so
                // it stays correct after earlier inserts or removals have shifted this row without
                // rebinding it.
                int n = holder.getLayoutPosition();
                mIDeleteBtnClickListener.onDeleteBtnCilck(v, n);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_link_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public void addData(int position) {
        // An object of the shape onBindViewHolder reads, with an empty "info".
        linkMen.add(position, new JSONObject().fluentPut("name", "添加项").fluentPut("info", new JSONObject()));
        // Only the insert is announced; rows below keep their bound views, which stays correct
        // because delete taps read the live position.
        notifyItemInserted(position);
    }

    public void removeData(int position) {
        // position has to be within the array; the removal happens before the notification so the
        // RecyclerView sees the new size.
        linkMen.remove(position);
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
        // Called by a row when its menu opens; only the most recent one is remembered.
        mMenu = (SlidingButtonView) view;
    }

    /**
     * 按住或移动监听
     *
     * @param slidingButtonView
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Pressing the row whose menu is already open leaves it open; pressing any other row
        // closes it.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView device_adjust;
        public TextView btn_Delete;
        public TextView textView;
        public TextView textName;
        public ViewGroup layout_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            device_adjust = (CardView) itemView.findViewById(R.id.device_adjust);
            btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);
            textView = (TextView) itemView.findViewById(R.id.text);
            textName = (TextView) itemView.findViewById(R.id.name);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
            ((SlidingButtonView) itemView).setSlidingButtonListener(LinkManAdapter.this);
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Requires mMenu to be non-null; both callers check menuIsOpen first.
        mMenu.closeMenu();
        mMenu = null;
    }

    /**
     * Returns a boxed Boolean that is true while a menu is recorded and has not yet been closed.
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        Log.i("asd", "mMenuΪnull");
        return false;
    }
}
