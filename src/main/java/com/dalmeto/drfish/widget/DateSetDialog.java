/*
 * An activity that shows the connect_fail layout and pushes itself onto ActivityStack under its
 * tag; it sets up no views and loads no data.
 */
package com.dalmeto.drfish.widget;

import android.widget.LinearLayout;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseFragmentActivity;
import com.dalmeto.drfish.utils.ActivityStack;

public class DateSetDialog extends BaseFragmentActivity {
	private static final String TAG = "DateSetDialog";
	private LinearLayout mLinearLayout;

	@Override
	protected void initVars() {
		setContentView(R.layout.connect_fail);
		ActivityStack.getInstance().push(this, TAG);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void loadData() {

	}
}
