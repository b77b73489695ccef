/*
 * Shows the signed-in user's profile on the "我的" tab and handles password change and logout.
 * onCreateView inflates the layout, then initView reads the stored user type and shows either the
 * student or the teacher block, initListener wires the clicks, and initUserInfo parses the stored
 * user JSON with Gson into the matching vcard and fills the fields through checkString. Confirming
 * logout clears the login flag and JPush notifications, asks JPush for an empty alias, stops push
 * and opens LoginActivity. If the alias call answers 6002, the handler retries each minute using
 * the application context kept in appContext.
 */
package com.ly.jwapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.ly.jwapp.ChooseModifyTypeActivity;
import com.ly.jwapp.R;
import com.ly.jwapp.common.LoginActivity;
import com.ly.jwapp.entity.StudentVcard;
import com.ly.jwapp.entity.TeacherVcard;
import com.ly.jwapp.utils.SharedPreferencesUtils;
import com.ly.jwapp.utils.UserInfoUtils;

import java.util.Set;

/**
 * "我的" Fragment
 */
public class MeFragment extends Fragment implements View.OnClickListener {
	private ImageView usericon;
	private TextView name, number,tvJslb;
	private TextView sfz, pycc, zczt, xz, yx, zy, bj, xjzt, jg;
	private TextView tvModifyPwd, tvExit;
	private TextView sfz_teacher,sxdw_teacher,dqzt_teacher,jg_teacher;
	private ImageView ivGender;
	private int userType;
	private LinearLayout ll_student,ll_teacher;
	/**
	 * Set to true once the user confirms logout in showExitDialog.
	 */
	private boolean isExitAccount = false;
	// 退出后重试清除别名时，页面已关闭
	private Context appContext;

	/**
	 * What code of the delayed alias retry message; both the logout callback and handleMessage use
	 * it, so they must agree on this value.
	 */
	private final int MSG_SET_ALIAS_NULL = 7;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// Any exception during setup is printed and swallowed, so this can return null if
		// inflation failed, or a partly filled view if a later step threw.
		try {
			view = View.inflate(getActivity(), R.layout.fragment_me, null);
			// Captured while the activity is still attached, because the delayed alias retry runs
			// after getActivity() can no longer give a context.
			appContext = getActivity().getApplicationContext();
			// Order matters: initView loads userType, which initUserInfo branches on, and
			// initListener needs the views initView found.
			initView(view);
			initListener();
			initUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		usericon = (ImageView) view.findViewById(R.id.iv_icon);
		name = (TextView) view.findViewById(R.id.name);
		number = (TextView) view.findViewById(R.id.gh);
		ivGender = (ImageView) view.findViewById(R.id.iv_gender);
		sfz = (TextView) view.findViewById(R.id.textview_sfz);
		pycc = (TextView) view.findViewById(R.id.textview_pycc);
		zczt = (TextView) view.findViewById(R.id.textview_zczt);
		xz = (TextView) view.findViewById(R.id.textview_xz);
		yx = (TextView) view.findViewById(R.id.textview_yx);
		zy = (TextView) view.findViewById(R.id.textview_zy);
		bj = (TextView) view.findViewById(R.id.textview_bj);
		xjzt = (TextView) view.findViewById(R.id.textview_dqzt);
		jg = (TextView) view.findViewById(R.id.textview_jg);
		tvModifyPwd = (TextView) view.findViewById(R.id.tv_modify_password);
		tvExit = (TextView) view.findViewById(R.id.tv_exit);

		sfz_teacher = (TextView) view.findViewById(R.id.sfz_teacher);
		sxdw_teacher = (TextView) view.findViewById(R.id.sxdw_teacher);
		dqzt_teacher = (TextView) view.findViewById(R.id.dqzt_teacher);
		jg_teacher = (TextView) view.findViewById(R.id.jg_teacher);

		tvJslb = (TextView) view.findViewById(R.id.textview_jslx);

		ll_student = (LinearLayout) view.findViewById(R.id.ll_student);
		ll_teacher = (LinearLayout) view.findViewById(R.id.ll_teacher);

		// Type 0 shows the student block; any other value shows the teacher block, but
		// initUserInfo fills teacher fields only when the value is exactly 1.
		userType = SharedPreferencesUtils.getInstances(getActivity()).getInt(UserInfoUtils.USER_TYPE);
		if(userType==0){
			ll_student.setVisibility(View.VISIBLE);
			ll_teacher.setVisibility(View.GONE);
		}else{
			ll_student.setVisibility(View.GONE);
			ll_teacher.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		usericon.setOnClickListener(this);
		tvModifyPwd.setOnClickListener(this);
		tvExit.setOnClickListener(this);
	}

	/**
	 * 初始化用户信息
	 */
	private void initUserInfo() {
		// Gson returns null for a null or empty string, so a missing stored bean makes the getter
		// calls below throw, and onCreateView's catch absorbs it.
		String userbean = SharedPreferencesUtils.getInstances(getActivity()).getString(UserInfoUtils.USER_BEAN);
		if(userType==0){
			StudentVcard vcard = new Gson().fromJson(userbean, StudentVcard.class);
			name.setText(checkString(vcard.getXm()));
			number.setText(checkString(vcard.getXh()));
			// Only the exact value "女" picks the female icon; null, empty or any other text shows
			// the male icon.
			if ("女".equals(vcard.getXb())) {
				ivGender.setImageResource(R.mipmap.ic_female);
			} else {
				ivGender.setImageResource(R.mipmap.ic_male);
			}
			sfz.setText(checkString(vcard.getSfzjh()));
			yx.setText(checkString(vcard.getSsyx()));
			zy.setText(checkString(vcard.getZymc()));
			bj.setText(checkString(vcard.getBjmc()));
			xjzt.setText(checkString(vcard.getXjzt()));
			jg.setText(checkString(vcard.getJg()));
			zczt.setText(checkString(vcard.getZczt()));
			pycc.setText(checkString(vcard.getPyccmc()));
			xz.setText(checkString(vcard.getXz()));
		}else if(1==userType) {
			TeacherVcard vcard = new Gson().fromJson(userbean, TeacherVcard.class);
			name.setText(checkString(vcard.getXm()));
			number.setText(checkString(vcard.getJgh()));
			if ("女".equals(vcard.getXb())) {
				ivGender.setImageResource(R.mipmap.ic_female);
			} else {
				ivGender.setImageResource(R.mipmap.ic_male);
			}
			sfz_teacher.setText(checkString(vcard.getSfzjh()));
			sxdw_teacher.setText(checkString(vcard.getSsdw()));
			dqzt_teacher.setText(checkString(vcard.getDqzt()));
			jg_teacher.setText(checkString(vcard.getJg()));
			tvJslb.setText(checkString(vcard.getJslbdm()));
		}

	}

	/**
	 * 检查并过滤界面展示的字段
	 */
	private String checkString(String value) {
		// Maps null, the literal text "null" and the empty string to "暂无"; for example
		// checkString("null") gives "暂无", while " " comes back unchanged because whitespace is not
		// trimmed.
		return value == null || value.equals("null") || "".equals(value) ? "暂无" : value;
	}

	@Override
	public void onClick(View view) {
		// The avatar is registered as a listener too, but its id matches no case and falls through
		// to default with no action.
		switch (view.getId()) {
			case R.id.tv_modify_password:
				Intent intent = new Intent(getActivity(), ChooseModifyTypeActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_exit:
				showExitDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * 显示退出登录确认dialog
	 */
	private void showExitDialog() {
		AlertDialog adialog = new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("您确定要退出登录吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isExitAccount = true;
						// Marks the stored login state as logged out before any push cleanup runs.
						SharedPreferencesUtils.getInstances(getActivity()).putBoolean(UserInfoUtils.IS_SUCCESS_LOGIN_KEY, false);

						JPushInterface.clearAllNotifications(getActivity());
						JPushInterface.clearLocalNotifications(getActivity());

						// An empty alias is sent to unbind this device; the result comes back
						// asynchronously in gotResult, possibly after the activity below has
						// already finished.
						JPushInterface.setAlias(getActivity(), "", new TagAliasCallback() {
							@Override
							public void gotResult(int responseCode, String alias, Set<String> tags) {
								switch (responseCode) {
									case 0:
										Log.i("jpushsetalias", "success1");
										break;
									case 6002:
										Log.i("jpushsetalias", "false1");
										// On 6002 a retry is queued 60000 ms (one minute) later;
										// any other non-zero code is only ignored and never
										// retried.
										handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS_NULL, null), 60000);
										break;
									default:
										break;
								}
							}
						});
						// Called right after setAlias returns, without waiting for the alias
						// callback.
						JPushInterface.stopPush(getActivity());

						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
						// Finishing the host activity removes this screen, so Back from the login
						// page does not return to it.
						getActivity().finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		adialog.show();

	}

	/**
	 * Created with no Looper argument, so it runs on the thread that built the fragment; each 6002
	 * answer queues another minute's retry, with no limit on the number of tries.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SET_ALIAS_NULL:
					// Uses appContext rather than getActivity(), since by the time this runs the
					// fragment may be detached and getActivity() would return null.
					JPushInterface.setAlias(appContext, "", new TagAliasCallback() {
						@Override
						public void gotResult(int responseCode, String alias, Set<String> tags) {
							switch (responseCode) {
								case 0:
									Log.i("jpushsetalias", "success2");
									break;
								case 6002:
									Log.i("jpushsetalias", "false2");
									handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS_NULL, null), 60000);
									break;
								default:
									break;
							}
						}
					});
					break;
			}
			super.handleMessage(msg);
		}
	};
}
