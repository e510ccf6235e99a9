/*
 * Static help screen that shows a single image about oxygen limits under a back-enabled action
 * bar. Layout, action bar and ActivityStack registration all happen in initViews, while
 * initVariables and loadData are left empty. The activity pops its ActivityStack name when it is
 * destroyed or backed out of.
 */
package com.dalmeto.drfish.activity;

import android.widget.ImageView;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.Utils;

public class AppOxyHelpActivity extends BaseActivity{
    private static final String TAG = "AppOxyHelpActivity";
    private ImageView oxy_help_img;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_oxy_help);
        Utils.setActionBarBack(R.layout.sys_actionbar_back,"氧限建议",getActionBar(),this,"AppOxyHelpActivity");
        ActivityStack.getInstance().push(this,"AppOxyHelpActivity");
        oxy_help_img = (ImageView) findViewById(R.id.oxy_help_img);
        // The image is set as the view's background drawable, not as its image source.
        oxy_help_img.setBackgroundResource(R.drawable.limit_help_info);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().pop("AppOxyHelpActivity");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityStack.getInstance().pop("AppOxyHelpActivity");
        finish();
    }
}
