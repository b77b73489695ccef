/*
 * Shows the user's timetable in a WebView on the "课表" tab. onCreateView builds the views, then
 * initWebview reads the stored account, user type and Base64-stored password, builds the page URL
 * through pageUrl, and sets up the WebView and its clients, after which loadData either loads that
 * URL or shows the state panel for no network or an empty URL. The client callbacks switch between
 * the WebView and the state panel, copy the page title into the header and show the back arrow
 * only away from the start page. Back is handled by the key listener, the back arrow, and
 * handleBackPress, which goes to the home screen when the web history is empty.
 */
package com.ly.jwapp.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.jwapp.R;
import com.ly.jwapp.base.CacheDataManager;
import com.ly.jwapp.myview.SweetAlertDialog;
import com.ly.jwapp.utils.Base64Utils;
import com.ly.jwapp.utils.SharedPreferencesUtils;
import com.ly.jwapp.utils.UserInfoUtils;
import com.ly.jwapp.utils.globalvariable.HttpVarible;
import com.ly.jwapp.utils.net.NetUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * "课表" Fragment
 */

public class ScheduleFragment extends Fragment implements View.OnClickListener {
	private ImageView ivBack, ivRefresh, ivScan;
	private TextView tvTitle, tvReload, tvState;
	private LinearLayout llState;
	private ImageView ivState;
	private SweetAlertDialog sweetAlertDialog;
	/**
	 * Mirrors setUserVisibleHint so the loading dialog only appears, and handleBackPress only
	 * acts, while this tab is the one on screen.
	 */
	private boolean isVisible;
	private WebView webview;

	/**
	 * Static, so every instance shares it; the back handlers reset it to "课表" whenever the web
	 * history returns to its start, and title() reads it.
	 */
	public static String toptitle = "课表";
	/**
	 * Starts as the composed start URL, then onProgressChanged overwrites it with the current
	 * page, so a later loadData reloads the page being viewed rather than the start page.
	 */
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try {
			view = View.inflate(getActivity(), R.layout.fragment_discover, null);
			initView(view);
			initListener();
			// initWebview must run before loadData, since it sets both webview and url, which
			// loadData reads.
			initWebview(view);
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isVisible = true;
		} else {
			isVisible = false;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		ivBack = (ImageView) view.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.GONE);
		ivRefresh = (ImageView) view.findViewById(R.id.tv_do);
		ivRefresh.setVisibility(View.VISIBLE);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(title());
		tvReload = (TextView) view.findViewById(R.id.tv_reload);
		llState = (LinearLayout) view.findViewById(R.id.ll_state);
		ivState = (ImageView) view.findViewById(R.id.iv_state);
		tvState = (TextView) view.findViewById(R.id.tv_state);
		ivScan = (ImageView) view.findViewById(R.id.iv_scan);
		ivScan.setVisibility(View.GONE);

		sweetAlertDialog = new SweetAlertDialog(getActivity());
		sweetAlertDialog.setMsg("正在加载...");
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		ivBack.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
		tvReload.setOnClickListener(this);
		ivScan.setOnClickListener(this);

	}

	/**
	 * 初始化webview设置
	 */
	@SuppressLint("JavascriptInterface")
	private void initWebview(View view) {
		webview = (WebView) view.findViewById(R.id.webview);
		String uid = SharedPreferencesUtils.getInstances(getActivity()).getString(UserInfoUtils.ACCOUNT);
		int userType = SharedPreferencesUtils.getInstances(getActivity()).getInt(UserInfoUtils.USER_TYPE);
		String password = SharedPreferencesUtils.getInstances(getActivity()).getString(UserInfoUtils.PASSWORD);
		String userpwd = "";
		try {
			// If decoding throws, userpwd stays empty and the URL is built with an empty password.
			userpwd = new String(Base64Utils.decryptBASE64(password));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uri.encode escapes the password so characters such as & or = cannot break the query; for
		// example "a&b" becomes "a%26b".
		url = pageUrl(uid, userType, Uri.encode(userpwd));
		WebSettings webSetting = webview.getSettings();

		// 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		webSetting.setJavaScriptEnabled(true);
		// 允许JS自动打开新窗口
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setLoadWithOverviewMode(true);
		// 关闭应用缓存
		webSetting.setAppCacheEnabled(false);
		// 启用数据库
		webSetting.setDatabaseEnabled(true);

		// 设置此webview启用dom存储
		webSetting.setDomStorageEnabled(true);
		// 启用HTML5 GeoLocation API地理定位
		webSetting.setGeolocationEnabled(true);
		// Together with the quota callbacks below, storage requests are granted freely rather than
		// capped.
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 不使用缓存
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Both paths are private app directories obtained through the application context rather
		// than the activity.
		String dbPath = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSetting.setDatabasePath(dbPath);

		String appCacheDir = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		webSetting.setAppCachePath(appCacheDir);

		// Every link is loaded in this same WebView and true is returned, so no external browser
		// opens; the cookie value read here is discarded.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				CookieManager cm = CookieManager.getInstance();
				cm.getCookie(url);

				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Only shows the dialog while this tab is visible, so a page loading in a
				// background tab does not pop a dialog over another tab.
				if (isVisible) {
					showLoadingDialog();
				}
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				resetLoadingDialog();
				String xtitle = webview.getTitle();
				if (getHanziAmount(xtitle) > 0) {
					// 设置title
					tvTitle.setText(xtitle);
					// The back arrow stays hidden on the start page and on the browser error
					// titles, and shows on any other page.
					if (title().equals(xtitle) || "找不到网页".equals(xtitle) || "".equals(xtitle) || "网页无法打开".equals(xtitle)) {
						ivBack.setVisibility(View.GONE);
					} else {
						ivBack.setVisibility(View.VISIBLE);
					}
					// These two titles are the WebView's own error pages, so they are shown as the
					// missing-resource panel instead of web content.
					if ("找不到网页".equals(xtitle) || "网页无法打开".equals(xtitle)) {
						// 显示暂无数据
						webview.setVisibility(View.GONE);
						ivState.setImageResource(R.drawable.ic_not_exist);
						tvState.setText("抱歉，你访问的资源不存在!");
						llState.setVisibility(View.VISIBLE);
						tvTitle.setText(title());
					} else {
						// 显示webview
						webview.setVisibility(View.VISIBLE);
						llState.setVisibility(View.GONE);
					}
				} else {
					tvTitle.setText(title());
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				// Hides the back arrow and the WebView and shows the state panel; ERROR_TIMEOUT
				// gets the timeout message, and every other error code gets the missing-resource
				// message.
				super.onReceivedError(view, errorCode, description, failingUrl);
				ivBack.setVisibility(View.GONE);
				isInErrorState = true;
				if (ERROR_TIMEOUT == errorCode) {
					ivState.setImageResource(R.drawable.ic_net_cs);
					tvState.setText("连接服务器超时!");
				} else {
					ivState.setImageResource(R.drawable.ic_not_exist);
					tvState.setText("抱歉，你访问的资源不存在!");
				}
				llState.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
			}
		});

		// Returning true consumes every long press, which stops the WebView's default long-press
		// behaviour such as text selection.
		webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				url = webview.getUrl();
			}

			@Override
			public void onExceededDatabaseQuota(String url,
												String databaseIdentifier, long currentQuota,
												long estimatedSize, long totalUsedQuota,
												WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the estimated size; for example an estimate of 5 MB is granted 10
				// MB.
				quotaUpdater.updateQuota(estimatedSize * 2);
			}

			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
												 long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Same doubling as the database quota: a need of 2 MB is granted 4 MB.
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
									   JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

		});

		// Consumes Back only on key-down with history to go back to; otherwise it returns false
		// and the activity handles the key.
		webview.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
						webview.goBack(); // goBack()表示返回WebView的上一页面
						if (!webview.canGoBack()) {
							tvTitle.setText(title());
							toptitle = "课表";
							// INVISIBLE here keeps the arrow's layout space, unlike the GONE used
							// by the other back handlers.
							ivBack.setVisibility(View.INVISIBLE);
						}
						handled = true;
					}
				}
				return handled;
			}
		});
		webview.addJavascriptInterface(this, "android");
	}

	/**
	 * 本页的网址
	 */
	protected String pageUrl(String uid, int userType, String userpwd) {
		// Type 0 builds the student URL with type=0; any other value builds the teacher URL with
		// type=1, e.g. uid "u1" and password "a%26b" give SCHEDULE_INFO_STUDENT_URL +
		// "u1&userpwd=a%26b&system=android&type=0".
		if (userType == 0) {
			return HttpVarible.SCHEDULE_INFO_STUDENT_URL + uid + "&userpwd=" + userpwd + "&system=android&type=0";
		} else {
			return HttpVarible.SCHEDULE_INFO_TEACHER_URL + uid + "&userpwd=" + userpwd + "&system=android&type=1";
		}
	}

	/**
	 * 本页的标题
	 */
	protected String title() {
		return toptitle;
	}

	private void showLoadingDialog() {
		if (sweetAlertDialog != null) {
			sweetAlertDialog.show();
		}
	}

	private void resetLoadingDialog() {
		if (sweetAlertDialog != null) {
			sweetAlertDialog.dismiss();
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Clears the error flag and hides the panel first, then checks the network before the URL,
		// so an offline device always shows the network message even when url is empty.
		isInErrorState = false;
		llState.setVisibility(View.GONE);
		if (!NetUtils.isNetworkAvailable(getActivity())) {
			webview.setVisibility(View.GONE);
			ivState.setImageResource(R.drawable.ic_net_err);
			tvState.setText("抱歉，你的网络开小差了!");
			llState.setVisibility(View.VISIBLE);
		} else if (TextUtils.isEmpty(url)) {
			webview.setVisibility(View.GONE);
			ivState.setImageResource(R.drawable.ic_not_exist);
			tvState.setText("抱歉，你访问的资源不存在!");
			llState.setVisibility(View.VISIBLE);
		} else {
			webview.loadUrl(url);
		}
	}

	/**
	 * 返回中文字符的个数
	 */
	public static int getHanziAmount(String key) {
		// Tests each character on its own against U+4E00 to U+9FA5 and counts matches; for example
		// "课表ab" gives 2, and null gives 0 because the loop condition fails at once.
		int amount = 0;
		for (int i = 0; key != null && i < key.length(); i++) {
			String filter = "^[\u4e00-\u9fa5]{0,}$";
			Pattern p = Pattern.compile(filter);
			Matcher m = p.matcher(key.charAt(i) + "");
			boolean flag = m.find();
			if (flag) {
				amount++;
			}
		}
		return amount;
	}

	/**
	 * Set to true by onReceivedError and reset at the start of each loadData.
	 */
	boolean isInErrorState = false;

	/**
	 * 处理返回键：网页可后退时返回上一页，否则回到桌面
	 */
	public void handleBackPress() {
		// Does nothing when the view was never built or this tab is hidden, leaving Back to
		// whichever tab is showing.
		if (webview == null || !isVisible) {
			return;
		}
		if (webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			if (!webview.canGoBack()) {
				tvTitle.setText(title());
				toptitle = "课表";
				ivBack.setVisibility(View.GONE);
			}
		} else {
			// With no web history left, resolves the current home activity and launches it in a
			// new task, which sends this app to the background instead of closing it.
			PackageManager pm = getActivity().getPackageManager();
			ResolveInfo homeInfo = pm.resolveActivity(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
			ActivityInfo ai = homeInfo.activityInfo;
			Intent startIntent = new Intent(Intent.ACTION_MAIN);
			startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
			startActivitySafely(startIntent);
		}
		return;
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// Clears the app's cached data, then waits 500 ms on a main-thread Handler before calling
		// loadData.
		CacheDataManager.clearAllCache(getActivity());
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 500);
	}

	private void resetRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 1000);
	}

	/**
	 * NEW_TASK is added before launching; a missing or forbidden target is printed and ignored
	 * instead of crashing the app.
	 */
	private void startActivitySafely(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				// Steps back one page, and once the history is empty restores the start title and
				// hides the arrow.
				webview.goBack();
				if (!webview.canGoBack()) {
					tvTitle.setText(title());
					toptitle = "课表";
					ivBack.setVisibility(View.GONE);
				}
				break;
			case R.id.tv_do:
				refresh();
				break;
			case R.id.tv_reload:
				loadData();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed before the WebView is destroyed, so no loading dialog stays on
		// screen after the fragment is gone.
		resetLoadingDialog();
		webview.destroy();
	}
}
