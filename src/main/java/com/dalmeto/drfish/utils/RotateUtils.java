package com.dalmeto.drfish.utils;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dalmeto.drfish.R;

/**
 * 箭头旋转动画
 */
public class RotateUtils {

	private RotateUtils() {

	}

	/**
	 * 箭头换成目标图片（收起为down，展开为up），再从反方向以中心旋转180度转到位。
	 * 结束后不留旋转，所以列表项重新绑定时设置的图片就是所见的箭头。
	 * 
	 * @param isRomate true收起，false展开
	 * @param duration 动画时长，毫秒
	 */
	public static void rotateArrow(ImageView view, boolean isRomate, int duration) {
		view.setBackgroundResource(isRomate ? R.drawable.down : R.drawable.up);
		RotateAnimation animation = new RotateAnimation(180f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}
}
