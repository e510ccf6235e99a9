/*
 * Provides a header bar that, once inflated, finds its middle title TextView and sets a fixed
 * background color. setMiddleTitle maps a page index to a title. While the user is logged out it
 * always shows the index 4 title, and the login state is read only once, in the constructor.
 */
package com.dalmeto.drfish.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;

public class HeadControlPanel extends RelativeLayout {

    private TextView mMidleTitle;
    private final static float middle_title_size = 20;

    /**
     * A login or logout after construction is not seen until a new panel is created.
     */
    private boolean isLogin = false;

    private final static int default_background_color = Color.rgb(27, 188, 157);

    public HeadControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        isLogin = DrFishApp.getDrFishApp().getLoginState();
    }

    @Override
    protected void onFinishInflate() {
        mMidleTitle = (TextView) findViewById(R.id.midle_title);
        setBackgroundColor(default_background_color);
    }

    /**
     * Does nothing when the layout has no midle_title view, so it is safe to call before inflation
     * finishes.
     */
    public void initHeadPanel() {
        // init text
        if (mMidleTitle != null) {
            setMiddleTitle(0);
        }

    }

    /**
     * @param item 显示对应页面的title
     */
    public void setMiddleTitle(int item) {
        // Any item becomes 4 while logged out. When logged in, item 3 or any value not listed
        // leaves the current text unchanged. Unlike initHeadPanel, this does not check for null,
        // so call it only after inflation.
        if (!isLogin) {
            item = 4;
        }
        switch (item) {
        case 0:
            mMidleTitle.setText("实时监测");
            mMidleTitle.setTextSize(middle_title_size);
            break;
        case 1:
            mMidleTitle.setText("告警提醒");
            mMidleTitle.setTextSize(middle_title_size);
            break;
        case 2:
            mMidleTitle.setText("设置");
            mMidleTitle.setTextSize(middle_title_size);
            break;
        case 4:
            mMidleTitle.setText("体验中心");
            mMidleTitle.setTextSize(middle_title_size);
            break;
        default:
            break;
        }
    }

}
