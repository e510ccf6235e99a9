/*
 * Shows the connection-failure page, whose layout is set in initVariables rather than in onCreate,
 * and removes its ActivityStack entry both on back press and when the activity is destroyed.
 */
package com.dalmeto.drfish.activity;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.utils.ActivityStack;

/**
 * 连接失败页面
 *
 */

public class AppConnectActivity extends BaseActivity {
    private static final String TAG = "AppConnectActivity";

    @Override
    protected void initVariables() {
        setContentView(R.layout.connect_fail);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }


    /**
     * Called at the end of activity life cycle
     */
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().pop("AppConnectActivity");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The entry is popped here and again in onDestroy under the same name.
        ActivityStack.getInstance().pop("AppConnectActivity");
        this.finish();
    }

}
