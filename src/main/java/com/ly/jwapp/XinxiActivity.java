/*
 * Shows the stored user profile's phone, email and ID number, lets the user edit them, and posts
 * them to the MODIFY_VACARD endpoint. doBusiness fills the fields from a JSON string kept in
 * shared preferences. The request also carries the stored account name and user type. On success
 * it sets IS_SUCCESS_LOGIN_KEY to true and moves on to MainActivity. The tv_do click instead sets
 * that flag to false and returns to LoginActivity. initView has to run before setListener and
 * doBusiness, because both use the views it stores.
 */
package com.ly.jwapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ly.jwapp.base.BaseActivity;
import com.ly.jwapp.common.LoginActivity;
import com.ly.jwapp.myview.SweetAlertDialog;
import com.ly.jwapp.utils.SharedPreferencesUtils;
import com.ly.jwapp.utils.StatusUtils;
import com.ly.jwapp.utils.UserInfoUtils;
import com.ly.jwapp.utils.globalvariable.HttpVarible;
import com.ly.jwapp.utils.http.AsyncHttp;
import com.ly.jwapp.utils.http.HttpRequestCallBack;
import com.ly.jwapp.utils.http.NetForJsonDataCallBack;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息界面
 */
public class XinxiActivity extends BaseActivity {
    private TextView tvTitle;
    private EditText shoujihaoma, youxiang, shenfenzheng;
    /**
     * These are the inline error rows for the phone, email and ID fields. Each watcher below hides
     * its row on any edit.
     */
    private LinearLayout llSjhErr, llYxErr, llSfzErr;
    private ImageView ivClearSjh, ivClearYx, ivClearSfz;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_xinxi;
    }

    /**
     * Pattern.matches requires exactly eleven digits starting with 1. "12345678901" matches, while
     * the ten-digit "1234567890" and anything with spaces fail.
     */
    private String sjhReg = "^1\\d{10}$";
    /**
     * The same email pattern as WangjimimaActivity.yxReg: at least two characters before '@' and a
     * final letters-only part of two or more letters.
     */
    private String yxReg = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

    @Override
    public void initView(View view) {
        StatusUtils.setColor(this, R.drawable.shape_topbar, true);
        tvTitle = $(R.id.tv_title);

        shoujihaoma = $(R.id.shoujihaoma);
        youxiang = $(R.id.youxiang);
        shenfenzheng = $(R.id.shenfenzheng);

        llYxErr = $(R.id.ll_err_yx);
        llSfzErr = $(R.id.ll_err_sfz);
        llSjhErr = $(R.id.ll_err_sjh);

        // The view with the iv_clear_account id clears the phone field on this screen, as
        // widgetClick shows.
        ivClearSjh = $(R.id.iv_clear_account);
        ivClearYx = $(R.id.iv_clear_yx);
        ivClearSfz = $(R.id.iv_clear_sfz);
    }

    @Override
    public void setListener() {
        $(R.id.submit).setOnClickListener(this);
        $(R.id.tv_do).setOnClickListener(this);
        $(R.id.iv_clear_account).setOnClickListener(this);
        $(R.id.iv_clear_yx).setOnClickListener(this);
        $(R.id.iv_clear_sfz).setOnClickListener(this);

        shoujihaoma.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the phone number hides its error row, and the clear icon tracks whether
                // the field is empty. A programmatic setText, such as the prefill in doBusiness or
                // a clear click, also runs this.
                llSjhErr.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(s.toString())) {
                    ivClearSjh.setVisibility(View.GONE);
                } else {
                    ivClearSjh.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        youxiang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                llYxErr.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(s.toString())) {
                    ivClearYx.setVisibility(View.GONE);
                } else {
                    ivClearYx.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        shenfenzheng.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                llSfzErr.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(s.toString())) {
                    ivClearSfz.setVisibility(View.GONE);
                } else {
                    ivClearSfz.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        shoujihaoma.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs on focus loss and uses the untrimmed text, so " 12345678901" is
                // flagged here even though submitAction, which trims, would accept it. Empty text
                // is left unchecked.
                if (!hasFocus) {
                    String sjh = shoujihaoma.getText().toString();
                    if (!TextUtils.isEmpty(sjh)) {
                        boolean issjh = Pattern.matches(sjhReg, sjh);
                        if (!issjh) {
                            llSjhErr.setVisibility(View.VISIBLE);
                        } else {
                            llSjhErr.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        youxiang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This repeats the phone check for the email field, with yxReg and llYxErr.
                if (!hasFocus) {
                    String yx = youxiang.getText().toString();
                    if (!TextUtils.isEmpty(yx)) {
                        boolean isyx = Pattern.matches(yxReg, yx);
                        if (!isyx) {
                            llYxErr.setVisibility(View.VISIBLE);
                        } else {
                            llYxErr.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        shenfenzheng.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String sfz = shenfenzheng.getText().toString();
                    if (!TextUtils.isEmpty(sfz)) {
                    }
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // The switch handles only the ids registered in setListener.
        switch (v.getId()) {
            case R.id.iv_clear_account:
                shoujihaoma.setText("");
                break;
            case R.id.iv_clear_sfz:
                shenfenzheng.setText("");
                break;
            case R.id.iv_clear_yx:
                youxiang.setText("");
                break;
            case R.id.submit:
                submitAction();
                break;
            case R.id.tv_do:
                switchAccount();
                break;
        }
    }

    /**
     * 切换账号
     */
    private void switchAccount() {
        try {
            // Setting the flag to false makes the stored login count as unsuccessful before the
            // login screen opens. finish then removes this screen, so Back from LoginActivity does
            // not return here.
            SharedPreferencesUtils.getInstances(XinxiActivity.this).putBoolean(UserInfoUtils.IS_SUCCESS_LOGIN_KEY, false);
            Intent intent = new Intent(XinxiActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void doBusiness(Context mContext) {
        tvTitle.setText("完善信息");

        // The saved user is read as a JSON string. getString throws when any of "dhhm", "email" or
        // "sfzjh" is missing, and that happens before any setText, so all three fields stay empty
        // in that case.
        String userbean = SharedPreferencesUtils.getInstances(getApplicationContext()).getString(UserInfoUtils.USER_BEAN);
        try {
            JSONObject jsonObject = new JSONObject(userbean);
            String dhhm = jsonObject.getString("dhhm");
            String email = jsonObject.getString("email");
            String sfzjh = jsonObject.getString("sfzjh");

            // These setText calls fire the text watchers, so each prefilled non-empty field shows
            // its clear icon right away.
            shoujihaoma.setText(dhhm);
            shenfenzheng.setText(sfzjh);
            youxiang.setText(email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the phone number, then the email, then the ID number, all trimmed. It stops at the
     * first failure and moves focus to that field. Phone and email failures show their inline
     * error row, and empty values show a warning toast.
     */
    private void submitAction() {
        try {
            String shoujihaomadata = shoujihaoma.getText().toString().trim();
            if (TextUtils.isEmpty(shoujihaomadata)) {
                showWarnToast("手机号码不能为空!");
                shoujihaoma.requestFocus();
                return;
            } else {
                boolean issjh = Pattern.matches(sjhReg, shoujihaomadata);
                if (!issjh) {
                    llSjhErr.setVisibility(View.VISIBLE);
                    shoujihaoma.requestFocus();
                    return;
                } else {
                    llSjhErr.setVisibility(View.INVISIBLE);
                }
            }

            String youxiangdata = youxiang.getText().toString().trim();
            if (TextUtils.isEmpty(youxiangdata)) {
                showWarnToast("邮箱地址不能为空!");
                youxiang.requestFocus();
                return;
            } else {
                boolean isyx = Pattern.matches(yxReg, youxiangdata);
                if (!isyx) {
                    llYxErr.setVisibility(View.VISIBLE);
                    youxiang.requestFocus();
                    return;
                } else {
                    llYxErr.setVisibility(View.INVISIBLE);
                }

            }

            // The ID number is only checked for being non-empty.
            String shenfenzhengdata = shenfenzheng.getText().toString().trim();
            if (TextUtils.isEmpty(shenfenzhengdata)) {
                showWarnToast("身份证号码不能为空!");
                shenfenzheng.requestFocus();
                return;
            }
            if (!TextUtils.isEmpty(shenfenzhengdata)) {
            }

            // The variable is final so both the success and failure callbacks can dismiss this
            // progress dialog.
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(XinxiActivity.this);
            sweetAlertDialog.setMsg("正在提交...");
            sweetAlertDialog.show();

            String url = HttpVarible.MODIFY_VACARD;
            RequestParams params = new RequestParams();
            // The account name and the type come from shared preferences rather than from the
            // form. type is read with getInt, so it is sent as a number taken from the stored
            // login.
            params.put("username", SharedPreferencesUtils.getInstances(getApplicationContext()).getString(UserInfoUtils.ACCOUNT));
            params.put("email", youxiangdata);
            params.put("phoneNum", shoujihaomadata);
            params.put("iDcardNum", shenfenzhengdata);
            params.put("type", SharedPreferencesUtils.getInstances(getApplicationContext()).getInt(UserInfoUtils.USER_TYPE));
            // "xinxi" is the service name passed to the callbacks. Only the JSONObject overload
            // and onHttpFailure do anything.
            AsyncHttp.ClientPost(url, params, new NetForJsonDataCallBack("xinxi", new HttpRequestCallBack() {
                @Override
                public void onHttpSuccess(String serviceName, JSONArray response) {

                }

                @Override
                public void onHttpSuccess(String serviceName, JSONObject response) {
                    try {
                        // Dismissing first means the dialog closes even when parsing below throws.
                        sweetAlertDialog.dismiss();
                        boolean isSuccess = response.getBoolean("success");
                        // The value is discarded, but getString throws when "msg" is absent. That
                        // jumps to the catch and skips both branches, with the dialog already
                        // closed.
                        response.getString("msg");
                        if (isSuccess) {
                            showSuccessToast("信息提交成功!");
                            // Success marks the login as complete and opens MainActivity. finish
                            // then takes this screen off the back stack.
                            SharedPreferencesUtils.getInstances(XinxiActivity.this).putBoolean(UserInfoUtils.IS_SUCCESS_LOGIN_KEY, true);
                            startActivity(MainActivity.class);
                            finish();
                        } else {
                            // An empty "result" is replaced with a fixed fallback message, so the
                            // toast never shows blank text.
                            String msgs = response.getString("result");
                            if (TextUtils.isEmpty(msgs)) {
                                msgs = "服务器正在抢修中，请稍后继续使用";
                            }
                            showErrorToast(msgs);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHttpSuccess(String serviceName, String response) {

                }

                @Override
                public void onHttpFailure(String serviceName, Throwable throwable) {
                    sweetAlertDialog.dismiss();
                    // Failures show the throwable's toString in a warning toast, after the dialog
                    // has been dismissed.
                    showWarnToast(throwable.toString());
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
