package com.dalmeto.drfish.utils;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 箭头旋转动画
 */
public class RotateUtils {

	private RotateUtils() {

	}

	/**
	 * 以中心旋转180度，结束后保持
	 * 
	 * @param isRomate true从180度转回0度（收起），false从0度转到180度（展开）
	 * @param duration 动画时长，毫秒
	 */
	public static void rotateArrow(ImageView view, boolean isRomate, int duration) {
		float fromDegrees = isRomate ? 180f : 0f;
		float toDegrees = isRomate ? 0f : 180f;
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}
