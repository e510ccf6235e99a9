/*
 * Builds a horizontal bar of equally wide tabs, each a BottomImageText with a title and an icon
 * taken from resource arrays. init creates the tabs and keeps them in mTabVies. setTabsListenter
 * gives each tab a click handler that calls setCurrentTab, and setCurrentTab restyles every tab
 * and reports the selection to mTabCallback. Register the callback before calling setDefaultTab or
 * setCurrentTab, or those calls only restyle the tabs and notify nothing.
 */
package com.dalmeto.drfish.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.utils.LogUtil;

import java.util.ArrayList;

public class BottomTabsWidget extends LinearLayout {

    /**
     * Both constructors build exactly this many tabs, so the title array and both icon arrays need
     * at least three entries.
     */
    private static final int TAB_SIZE = 3;
    private static int CHECKED_COLOR = Color.rgb(26, 189, 157);
    private static int UNCHECKED_COLOR = Color.GRAY;
    private Context mcontext;

    private ArrayList<BottomImageText> mTabVies = new ArrayList<BottomImageText>();

    /**
     * Stays null until setTabsListenter runs; while it is null, setCurrentTab changes only the tab
     * styling.
     */
    private BottomTabCallback mTabCallback = null;

    public BottomTabsWidget(Context context) {
        super(context);
        mcontext = context;
        init(TAB_SIZE, R.array.bottom_tabs_content, R.array.bottom_tabs_img);
    }

    public BottomTabsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(TAB_SIZE, R.array.bottom_tabs_content, R.array.bottom_tabs_img);

    }

    /**
     * Appends views to the layout and to mTabVies rather than replacing them, so a second call
     * adds a second row of tabs. A tabSize of zero or less throws; a tabSize larger than either
     * array throws while reading that array.
     */
    public void init(final int tabSize, final int strArrayId, final int bgArrayId) {
        if (tabSize <= 0) {
            throw new IllegalArgumentException("tabSize can't be " + tabSize);
        }

        String[] tabTitleArray = getResources().getStringArray(strArrayId);
        TypedArray bgArray = getResources().obtainTypedArray(bgArrayId);

        // Every tab shares this one LayoutParams instance; weight 1 gives each tab an equal share
        // of the width, so with three tabs each takes a third.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        setOrientation(LinearLayout.HORIZONTAL);
        llp.gravity = Gravity.CENTER_VERTICAL;
        llp.weight = 1;

        for (int i = 0; i < tabSize; i++) {
            BottomImageText view = new BottomImageText(getContext());
            view.setGravity(Gravity.CENTER);
            // Ids equal the tab index, 0 to tabSize-1, which are the positions setCurrentTab
            // compares against and reports.
            view.setId(i);
            LogUtil.i("test", "tabTitleArray[i]=" + tabTitleArray[i]);
            view.setText(tabTitleArray[i]);

            // Starts with the unselected icon; setCurrentTab swaps in the selected icon from
            // bottom_tabs_img_select.
            view.setImage(bgArray.getDrawable(i));

            view.setBackground(getResources().getDrawable(R.drawable.bottom_panel_sharp_unclick));
            addView(view, llp);
            mTabVies.add(view);
        }
        // Recycled once every drawable has been read; the array must not be touched afterwards.
        bgArray.recycle();
    }

    /**
     * Only tabs already in mTabVies get a handler, so call this after construction. Each handler
     * captures its own final pos, so a click on the second tab calls setCurrentTab(1).
     */
    public void setTabsListenter(BottomTabCallback call) {
        mTabCallback = call;

        for (int i = 0; i < mTabVies.size(); i++) {
            final int pos = i;
            final BottomImageText v = mTabVies.get(i);
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Shows the pressed background at once; setCurrentTab then sets it again
                        // and resets the other tabs.
                        v.setBackground(getResources().getDrawable(R.drawable.bottom_panel_sharp_click));
                        setCurrentTab(pos);
                    }
                });
            }
        }
    }

    public void setDefaultTab(int pos) {
        setCurrentTab(pos);
    }

    /**
     * Walks every tab. The tab at pos gets the checked color, the selected icon and the click
     * background, and the rest get the unselected styling. A pos outside 0 to size-1 leaves every
     * tab unselected and fires no callback. Both icon arrays are indexed by tab position, so each
     * needs an entry per tab.
     */
    public void setCurrentTab(int pos) {

        int num = mTabVies.size();
        TypedArray checkedImgArray = getResources().obtainTypedArray(R.array.bottom_tabs_img_select);
        TypedArray uncheckedImgArray = getResources().obtainTypedArray(R.array.bottom_tabs_img);
        for (int i = 0; i < num; i++) {
            BottomImageText v = mTabVies.get(i);
            if (i == pos) {
                v.setTextColor(CHECKED_COLOR);
                v.setImage(checkedImgArray.getDrawable(i));
                v.setBackground(getResources().getDrawable(R.drawable.bottom_panel_sharp_click));

                if (mTabCallback != null) {
                    mTabCallback.onBottomTabClick(i);
                    // Passes the view at index 2 whatever pos is, so at least three tabs must
                    // exist or this call throws.
                    mTabCallback.onBottomTabView(mTabVies.get(2));
                }

            } else {
                v.setTextColor(UNCHECKED_COLOR);
                v.setBackground(getResources().getDrawable(R.drawable.bottom_panel_sharp_unclick));
                v.setImage(uncheckedImgArray.getDrawable(i));
            }
        }
        // Both arrays are obtained fresh on every call, so both are recycled here before
        // returning.
        checkedImgArray.recycle();
        uncheckedImgArray.recycle();
    }

    /**
     * Both methods fire from setCurrentTab, in this order: the selected index first, then the
     * third tab's view.
     */
    public interface BottomTabCallback {
        void onBottomTabClick(int position);

        void onBottomTabView(View view);

    }
}
