/*
 * Confirms a login that was started by scanning a code, with the scanned string arriving in the
 * "data" extra. Confirm posts that string as uuid, together with the saved account name, to
 * SCAN_LOGIN_URL. A JSON reply shows a success or failure toast based on its success flag and then
 * closes the screen; cancel simply closes it.
 */
package com.ly.jwapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.ly.jwapp.myview.toast.T;
import com.ly.jwapp.utils.SharedPreferencesUtils;
import com.ly.jwapp.utils.UserInfoUtils;
import com.ly.jwapp.utils.globalvariable.HttpVarible;
import com.ly.jwapp.utils.http.AsyncHttp;
import com.ly.jwapp.utils.http.HttpRequestCallBack;
import com.ly.jwapp.utils.http.NetForJsonDataCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanLoginActivity extends Activity {
	
	
	private String uuid;//保存扫码传来的字符串
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_login);
		
		 // Read once here and reused for every confirm tap.
		 uuid = getIntent().getStringExtra("data");
		
		//确认按钮
		findViewById(R.id.queren).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					SharedPreferencesUtils sharePre = SharedPreferencesUtils.getInstances(ScanLoginActivity.this);
			        String username = sharePre.getString(UserInfoUtils.ACCOUNT);//账号
			        
			        RequestParams params = new RequestParams();
					params.put("uuid",uuid);
					params.put("username", username);
					String url= HttpVarible.SCAN_LOGIN_URL;
					
					AsyncHttp.ClientPost(url, params, new NetForJsonDataCallBack( "scanlogin", new HttpRequestCallBack(){

						@Override
						public void onHttpSuccess(String tag, String response) {
						}

						@Override
						public void onHttpSuccess(String tag, JSONArray response) {
						}

						@Override
						public void onHttpSuccess(String tag, JSONObject response) {
							try {
								boolean isSuccess = response.getBoolean("success");
								if(isSuccess){
									T.showAnimSuccessToast("登录成功!");
								}else{
									T.showAnimErrorToast("登录失败!");
								}
								// Finishes after either toast, but not when reading success
								// throws.
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onHttpFailure(String tag, Throwable throwable) {
							// On network failure the throwable's text is shown and the screen
							// stays open, so confirm can be tapped again.
							T.showAnimErrorToast(throwable.toString());
						}
					}));
				} catch (Exception e) {
					
				}
			}
		});
		//取消按钮
		findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}

}
