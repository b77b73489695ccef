/*
 * Reuses the parent schedule fragment's web page with its own title and address, and adds a scan
 * button. A scan starts the scanning screen for a result. A returned text shaped like a UUID opens
 * the web login confirmation with the text as "data". Any other result opens the result screen
 * with all its extras passed along.
 */
package com.ly.jwapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ly.jwapp.R;
import com.ly.jwapp.ScanLoginActivity;
import com.ly.jwapp.ScanningActivity;
import com.ly.jwapp.ScanningResultActivity;
import com.ly.jwapp.utils.globalvariable.HttpVarible;

import java.util.regex.Pattern;

/**
 * "首页" Fragment：网页处理同课表，另有扫一扫
 */
public class HomeFragment extends ScheduleFragment {
	/** 网页版登录的二维码内容是一个 UUID */
	private static final Pattern UUID_PATTERN = Pattern.compile("^[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}$");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			// The scan icon is shown only on this tab; the null check covers a parent that returns
			// no view.
			view.findViewById(R.id.iv_scan).setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	protected String title() {
		return "首页";
	}

	@Override
	protected String pageUrl(String uid, int userType, String userpwd) {
		// User type 0 picks the student address and any other value the teacher one; the uid is
		// appended to the end.
		return (userType == 0 ? HttpVarible.HOME_INFO_STUDENT_URL : HttpVarible.HOME_INFO_TEACHER_URL) + uid;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.iv_scan) {
			startActivityForResult(new Intent(getActivity(), ScanningActivity.class), ScanningActivity.SCANE_RESULT_CODE);
		} else {
			super.onClick(view);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other requests, cancelled scans and empty intents are ignored after the
		// parent has handled them.
		if (requestCode != ScanningActivity.SCANE_RESULT_CODE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		String result = data.getStringExtra(ScanningActivity.SCANE_RESULT);
		Intent intent;
		if (result != null && UUID_PATTERN.matcher(result).matches()) {
			// 扫码登录网页版
			intent = new Intent(getActivity(), ScanLoginActivity.class);
			intent.putExtra("data", result);
		} else {
			intent = new Intent(getActivity(), ScanningResultActivity.class);
			intent.putExtras(data);
		}
		startActivity(intent);
	}
}
