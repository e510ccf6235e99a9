package com.dalmeto.drfish.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.model.ShareModel;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Bottom sheet with a grid of share platforms and a cancel button.
 * Tapping a platform shares the params from initShareParams there; the result goes to the
 * PlatformActionListener, whose owner closes this window.
 * It holds its PopupWindow rather than extending it: PopupWindow also has
 * showAtLocation(IBinder, ...), which makes the callers' showAtLocation(findViewById(..), ...)
 * ambiguous now that findViewById is generic.
 */
public class SharePopupWindow {

    private static final String[] PLATFORM_NAMES = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};
    private static final String[] PLATFORM_TITLES = {"微信", "朋友圈", "QQ", "QQ空间", "新浪微博"};
    private static final int[] PLATFORM_ICONS = {R.drawable.sns_weixin_icon,
            R.drawable.sns_weixin_timeline_icon, R.drawable.sns_qqfriends_icon,
            R.drawable.sns_qzone_icon, R.drawable.sns_sina_icon};

    private Context mContext;
    private PopupWindow mPopupWindow;
    private GridView mGridView;
    private PlatformActionListener mPlatformActionListener;
    private Platform.ShareParams mShareParams;
    private ShowProgress mShowProgress;

    /**
     * The content is inflated here, so the window can be built before the owner sets its own
     * content view.
     */
    public SharePopupWindow(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
        mGridView = (GridView) view.findViewById(R.id.share_gridview);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background, so back and a tap outside close the window.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public void setShowProgress(ShowProgress showProgress) {
        mShowProgress = showProgress;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mPlatformActionListener = listener;
    }

    public void initShareParams(ShareModel model) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(model.getTitle());
        params.setText(model.getText());
        params.setImagePath(model.getImageUrl());
        params.setUrl(model.getUrl());
        mShareParams = params;
    }

    /**
     * Fills the platform grid; call before showing the window.
     */
    public void showShareWindow() {
        mGridView.setAdapter(new PlatformAdapter());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                share(position);
            }
        });
    }

    private void share(int position) {
        // Only the owner that set ShowProgress gets a progress callback.
        if (mShowProgress != null) {
            mShowProgress.showPro();
        }
        Platform platform = ShareSDK.getPlatform(PLATFORM_NAMES[position]);
        platform.setPlatformActionListener(mPlatformActionListener);
        platform.share(mShareParams);
    }

    private class PlatformAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return PLATFORM_NAMES.length;
        }

        @Override
        public Object getItem(int position) {
            return PLATFORM_NAMES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.share_item, parent, false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.share_icon);
            TextView title = (TextView) convertView.findViewById(R.id.share_title);
            icon.setImageResource(PLATFORM_ICONS[position]);
            title.setText(PLATFORM_TITLES[position]);
            return convertView;
        }
    }

    public interface ShowProgress {
        void showPro();
    }
}
