package com.dalmeto.drfish.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Subclasses fill in initVariables, initViews and loadData. They run in that order once the
 * fragment's view and its activity have been created.
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initVariables();
		initViews();
		loadData();
	}

	/**
	 * 初始化变量
	 */
	protected abstract void initVariables();

	/**
	 * 初始化控件
	 */
	protected abstract void initViews();

	/**
	 * 加载更新数据
	 */
	protected abstract void loadData();
}
