/*
 * Paints the status bar area: it makes the status bar translucent, then lays a view of the bar's
 * height, backed by the drawable, across the top of the window's decor.
 */
package com.ly.jwapp.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏着色
 */
public class StatusUtils {

	/**
	 * 用 drawableRes 绘制状态栏区域
	 *
	 * @param fitsSystemWindows 内容是否让出状态栏的高度
	 */
	public static void setColor(Activity activity, int drawableRes, boolean fitsSystemWindows) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The height comes from the system's status_bar_height dimension; without it the painted
		// view is 0 pixels tall.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		View statusView = new View(activity);
		statusView.setBackgroundResource(drawableRes);
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		decorView.addView(statusView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Only the content's first child gets the fits flag, so call this after setContentView.
		if (content.getChildCount() > 0) {
			content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
		}
	}
}
