/*
 * Static helpers that set the enter and exit animations for an activity's next screen change, each
 * through one overridePendingTransition call, so they take effect when called right after
 * startActivity or finish.
 */
package com.ly.jwapp.utils;

import android.app.Activity;

import com.ly.jwapp.R;

public class AnimTools {
	/**
	 * 从左向右
	 * 
	 * @param activity
	 */
	public static void leftToRight(Activity activity) {
		activity.overridePendingTransition(R.anim.base_slide_left_in,
				R.anim.base_slide_remain);
	}

	/**
	 * 从右向左
	 * 
	 * @param activity
	 */
	public static void rightToLeft(Activity activity) {
		activity.overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}

	/**
	 * 向右退出
	 * 
	 * @param activity
	 */
	public static void exitToRight(Activity activity) {
		// An enter resource of 0 means no animation for the incoming screen, so only the outgoing
		// one slides right.
		activity.overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	public static void pushUp(Activity context) {
		context.overridePendingTransition(R.anim.push_up_in,
				R.anim.push_up_out);
	}

}
