/*
 * Shows short toasts whose custom view is padded white text on a green or red background with a
 * fade-in. init must run first; it keeps the application context of whatever context it is given.
 */
package com.ly.jwapp.myview.toast;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带动画的成功（绿）/失败（红）提示
 */
public class T {
	private static Context context;

	public static void init(Context context) {
		T.context = context.getApplicationContext();
	}

	public static void showAnimSuccessToast(String msg) {
		show(msg, Color.rgb(0x2e, 0x7d, 0x32));
	}

	public static void showAnimErrorToast(String msg) {
		show(msg, Color.rgb(0xc6, 0x28, 0x28));
	}

	private static void show(String msg, int color) {
		// show depends on init having run: the stored context builds both the view and the toast.
		TextView view = new TextView(context);
		view.setText(msg);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(color);
		view.setPadding(30, 20, 30, 20);
		view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
