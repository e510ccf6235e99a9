/*
 * A frame that inflates loading_progress, keeps its message TextView and ProgressBar, and adds the
 * layout as its child; callers can change the message by resource id or by string. Both shorter
 * constructors chain to the three-argument one, passing null attributes and a defStyle of -1.
 */
package com.dalmeto.drfish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmeto.drfish.R;

public class LoadingProgressView extends FrameLayout {
	private TextView mLoadingText;
	private ProgressBar mProgressBar;

	public LoadingProgressView(Context context)
	{
		this(context, null);
	}
	
	public LoadingProgressView(Context context, AttributeSet attrs)
	{
		this(context, attrs, -1);
	}
	
	public LoadingProgressView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.loading_progress, null);
		mLoadingText = (TextView) view.findViewById(R.id.loading_textview);
		mProgressBar = (ProgressBar) view.findViewById(R.id.loading_progress_bar);
		addView(view);
	}
	

	public void setLoadingText(int res)
	{
		mLoadingText.setText(res);
	}
	
	public void setLoadingText(String str)
	{
		mLoadingText.setText(str);
	}
	
	public int getProgressMax()
	{
		// Returns a constant 100 and does not read mProgressBar's own maximum.
		return 100;
	}
}
