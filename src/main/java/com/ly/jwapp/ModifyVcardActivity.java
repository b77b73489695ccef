/*
 * Lets a logged-in user change their password through three fields: the current password, the new
 * one and its confirmation, each with a clear button and a show/hide toggle. initView reads the
 * saved password from SharedPreferencesUtils and decodes it into oldpassword. Both the focus-loss
 * check on the first field and submitAction compare against that value. Text watchers hide error
 * rows and clear buttons while typing, and focus loss re-checks the fields. submitAction repeats
 * every check in order, then posts the change; on a success reply the new password is encoded back
 * into preferences and the screen closes.
 */
package com.ly.jwapp;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ly.jwapp.base.BaseActivity;
import com.ly.jwapp.myview.SweetAlertDialog;
import com.ly.jwapp.utils.Base64Utils;
import com.ly.jwapp.utils.SharedPreferencesUtils;
import com.ly.jwapp.utils.StatusUtils;
import com.ly.jwapp.utils.UserInfoUtils;
import com.ly.jwapp.utils.globalvariable.HttpVarible;
import com.ly.jwapp.utils.http.AsyncHttp;
import com.ly.jwapp.utils.http.HttpRequestCallBack;
import com.ly.jwapp.utils.http.NetForJsonDataCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *修改密码
 */
public class ModifyVcardActivity extends BaseActivity {
	
	
	private TextView tvTitle;
    private EditText editjiuPassword, editxinPassword, editxindePassword;
    private ImageView ivClearYmm, ivClearXmm, ivClearXdmm;
    private ImageView ivHideYmm, ivHideXmm, ivHideXdmm;
    /**
     * llYmmErr is the row shown when the typed current password differs from oldpassword; llMmbyz
     * is shown when the confirmation differs from the new password.
     */
    private LinearLayout llYmmErr, llMmbyz;
    /**
     * Decoded saved password, filled once in initView; it stays null if decoding throws.
     */
    private String oldpassword; 
    /**
     * Set by submitAction and read later by the success callback, so the value stored afterwards
     * is the one that was sent.
     */
    private String newpassword; 
    
    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void initView(View view) {
    	StatusUtils.setColor(ModifyVcardActivity.this, R.drawable.shape_topbar, true);
    	 tvTitle = $(R.id.tv_title);
    	 editjiuPassword=$(R.id.et_jiu_passward);
    	 editxinPassword=$(R.id.et_xin_passward);
    	 editxindePassword=$(R.id.et_zaicishuru_passward);
    	 llYmmErr=$(R.id.ll_err_ymm);
    	 llMmbyz=$(R.id.ll_err_byz);
    	 ivClearYmm=$(R.id.iv_clear_ymm);
    	 ivClearXmm=$(R.id.iv_clear_xmm);
    	 ivClearXdmm=$(R.id.iv_clear_xdmm);
    	 ivHideYmm=$(R.id.iv_hide_account);
    	 ivHideXmm=$(R.id.iv_hide_xmm);
    	 ivHideXdmm=$(R.id.iv_hide_xdmm);
    	 
    	 SharedPreferencesUtils sharePre = SharedPreferencesUtils.getInstances(getApplicationContext());
         String userpwd = sharePre.getString(UserInfoUtils.PASSWORD);//密码 
         // The saved value is decoded with Base64Utils before any comparison; a failure here is
         // only printed.
         try {
			oldpassword =new String(Base64Utils.decryptBASE64(userpwd));//解密获取原密码
		} catch (Exception e) {
			e.printStackTrace();
		}
	   }

    @Override
    public void setListener() {
        // Every view uses this activity as its click listener, and widgetClick switches on these
        // same ids.
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.submit).setOnClickListener(this);
        $(R.id.iv_clear_ymm).setOnClickListener(this);
        $(R.id.iv_clear_xmm).setOnClickListener(this);
        $(R.id.iv_clear_xdmm).setOnClickListener(this);
        $(R.id.iv_hide_account).setOnClickListener(this);
        $(R.id.iv_hide_xmm).setOnClickListener(this);
        $(R.id.iv_hide_xdmm).setOnClickListener(this);
        
        
		editjiuPassword.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit hides the mismatch row so an old error doesn't linger while retyping;
				// the row only reappears on focus loss or submit.
				llYmmErr.setVisibility(View.INVISIBLE);
				// The clear button is shown only while the field holds text.
				if (TextUtils.isEmpty(s.toString())) {
					ivClearYmm.setVisibility(View.GONE);
				} else {
					ivClearYmm.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		editjiuPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks only when focus leaves the field, comparing the trimmed input with
				// oldpassword; an empty field hides the error rather than flagging it.
				if (!hasFocus) {
					String value=editjiuPassword.getText().toString().trim();
					// 验证业务逻辑
					if(!TextUtils.isEmpty(value)){
						if(oldpassword.equals(value)){
							llYmmErr.setVisibility(View.INVISIBLE);
						}else{
							llYmmErr.setVisibility(View.VISIBLE);
						}
					}else{
						llYmmErr.setVisibility(View.INVISIBLE);
					}
					
				}
			}
		});
		
		
		// The new-password field has no error row of its own, so only the clear button follows its
		// text.
		editxinPassword.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s.toString())) {
					ivClearXmm.setVisibility(View.GONE);
				} else {
					ivClearXmm.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		editxindePassword.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Editing the confirmation hides the mismatch row, as the first field's watcher
				// does.
				llMmbyz.setVisibility(View.INVISIBLE);
				if (TextUtils.isEmpty(s.toString())) {
					ivClearXdmm.setVisibility(View.GONE);
				} else {
					ivClearXdmm.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
		editxindePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On leaving the confirmation, compare it with the trimmed new password: new
				// "abc123" with confirm "abc124" shows llMmbyz, while an empty confirmation hides
				// it.
				if (!hasFocus) {
					String xmm=editxinPassword.getText().toString().trim();
					String qrxmm=editxindePassword.getText().toString().trim();
					// 验证业务逻辑
					if(!TextUtils.isEmpty(qrxmm)){
						if(!xmm.equals(qrxmm)){
							llMmbyz.setVisibility(View.VISIBLE);
						}else{
							llMmbyz.setVisibility(View.INVISIBLE);
						}
					}else{
						llMmbyz.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		
		
    }
    /**
     * One flag per field, each starting false, so the first tap on a toggle flips it to true and
     * reveals that field's text.
     */
    private boolean showPassword01 = false;
    private boolean showPassword02 = false;
    private boolean showPassword03 = false;
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear_ymm://清空原密码
            	// Clearing fires the watcher, which hides the clear button and, for this field,
            	// the mismatch row.
            	editjiuPassword.setText("");
                break;
            case R.id.iv_clear_xmm://清空新密码
            	editxinPassword.setText("");
                break;
            case R.id.iv_clear_xdmm://清空确认密码
            	editxindePassword.setText("");
                break;
            case R.id.iv_hide_account: // 原密码是否隐藏
            	// Flip the flag, then apply the matching icon and masking to the field.
            	if (showPassword01 == true) {
					showPassword01 = false;
				} else {
					showPassword01 = true;
				}
				changesStatus(showPassword01, ivHideYmm, editjiuPassword);
                break;
            case R.id.iv_hide_xmm:  // 新密码是否隐藏
            	if (showPassword02 == true) {
					showPassword02 = false;
				} else {
					showPassword02 = true;
				}
				changesStatus(showPassword02, ivHideXmm, editxinPassword);
                break;
            case R.id.iv_hide_xdmm: // 确认新密码是否隐藏
            	if (showPassword03 == true) {
					showPassword03 = false;
				} else {
					showPassword03 = true;
				}
				changesStatus(showPassword03, ivHideXdmm, editxindePassword);
                break;
            case R.id.submit: // 确定
            	submitAction();
                break;
            default:
                break;
        }
    }
    
    
    /**
	 * 改变当前状态
	 */
	public void changesStatus(boolean showPassword, ImageView iv_visual, EditText et_pw) {
		// true shows plain text with the show icon; false masks the text with the hide icon.
		if (showPassword) {
			iv_visual.setImageDrawable(getResources().getDrawable(R.mipmap.icon_show_password));
			et_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			iv_visual.setImageDrawable(getResources().getDrawable(R.mipmap.icon_hide_password));
			et_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Keeps the cursor at the end of the text after the transformation changes.
		et_pw.setSelection(et_pw.getText().toString().length());
	}
    

    @Override
    public void doBusiness(Context mContext) {
    	tvTitle.setText("修改密码");
    }
    
    
    /**
     * Validates in field order and stops at the first failure, focusing that field: empty current
     * password, mismatch with oldpassword, empty new password, new password under 6 characters,
     * empty confirmation, mismatched confirmation. Only then is a progress dialog shown and the
     * change posted; any exception in the body is just printed.
     */
    private void submitAction() {
    	try {
    	String password = editjiuPassword.getText().toString().trim();
    	if (TextUtils.isEmpty(password)) {
			showWarnToast("原密码不能为空!");
			editjiuPassword.requestFocus();
			return;
		}
    	
    	
		if (!TextUtils.isEmpty(password)) {
			
			if (!oldpassword.equals(password)){
				llYmmErr.setVisibility(View.VISIBLE);
				editjiuPassword.requestFocus();
				return;
			}else{
				llYmmErr.setVisibility(View.INVISIBLE);
			}
		}else{
			llYmmErr.setVisibility(View.INVISIBLE);
		}
    	
    	
    	 newpassword = editxinPassword.getText().toString().trim();
    	if (TextUtils.isEmpty(newpassword)) {
			showWarnToast("新密码不能为空!");
			editxinPassword.requestFocus();
			return;
		}
    	// Length is counted on trimmed text: "12345" (5) is rejected and "123456" passes.
    	if(newpassword.length()<6){
    		showWarnToast("新输入的密码要6位以上!");
			editxinPassword.requestFocus();
			return;
    	}
    	
    	
    	String passwordxinde = editxindePassword.getText().toString().trim();
    	if(TextUtils.isEmpty(passwordxinde)){
    		showWarnToast("确认密码不能为空!");
			editxindePassword.requestFocus();
			return;
    	}
    	
    	if(!TextUtils.isEmpty(passwordxinde)){
			if(!newpassword.equals(passwordxinde)){
				llMmbyz.setVisibility(View.VISIBLE);
				editxindePassword.requestFocus();
				return;
			}else{
				llMmbyz.setVisibility(View.INVISIBLE);
			}
		}else{
			llMmbyz.setVisibility(View.INVISIBLE);
		}
    	
    	// 提交数据
      final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
      // The dialog stays up until one of the callbacks below dismisses it.
      sweetAlertDialog.setMsg("正在提交...");
  	  sweetAlertDialog.show();
		String url = HttpVarible.MODIFY_PASSWORD_URL;
		RequestParams params = new RequestParams();
		// id is the saved account; the old password sent is the typed one, which already matched
		// oldpassword.
		params.put("id",SharedPreferencesUtils.getInstances(getApplicationContext()).getString(UserInfoUtils.ACCOUNT));
		params.put("oldPassword",password);
		params.put("newPassword",newpassword);
		
		// The JSONObject, String and failure callbacks each dismiss the dialog.
		AsyncHttp.ClientPost(url, params, new NetForJsonDataCallBack("mima", new HttpRequestCallBack() {

			@Override
			public void onHttpSuccess(String tag, JSONObject response) {
				
				try {
					// Dismissing first closes the dialog even when reading the reply throws.
					sweetAlertDialog.dismiss();
					
					// On false, the server's result text is shown and the screen stays open for
					// another try; a missing key throws JSONException, which is only printed.
					boolean isSuccess = response.getBoolean("success");
					if(isSuccess){
						showSuccessToast("修改成功!");
						
						SharedPreferencesUtils sharePre = SharedPreferencesUtils.getInstances(getApplicationContext());
	                	// 保存密码的密文
		                try {
		                	// Encoded the same way initView decodes it, so the next visit compares
		                	// against the new password; finish runs only if encoding and saving
		                	// don't throw.
		                	String miwen=Base64Utils.encryptBASE64(newpassword.getBytes());
		                	sharePre.putString(UserInfoUtils.PASSWORD,miwen);
		                	finish();
				          } catch (Exception e) {}
						
					}else{
						String msg=response.getString("result");
						showErrorToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 }

			
			@Override
			public void onHttpSuccess(String tag, String response) {
				sweetAlertDialog.dismiss();
			}
			

			@Override
			public void onHttpFailure(String tag, Throwable throwable) {
				sweetAlertDialog.dismiss();
				// Every failure is reported with the same timeout message.
				showErrorToast("连接服务器超时!");
			}

			@Override
			public void onHttpSuccess(String tag, JSONArray response) {}		
		  }));
    	
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
