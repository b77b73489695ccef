/*
 * Shows a login form: it restores a saved account and password, checks the input and hands the
 * credentials to LoginUtils, then opens MainActivity and finishes itself on success. The
 * overridden BaseActivity hooks look up the views, attach listeners and run the startup logic. If
 * shared preferences already record a successful login, the screen skips the form and goes
 * straight home. A successful login is routed through a Handler message, so the jump home runs in
 * handleMessage. isForeground tracks whether the screen sits between onResume and onPause.
 */
package com.ly.jwapp.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.jwapp.MainActivity;
import com.ly.jwapp.R;
import com.ly.jwapp.WangjimimaActivity;
import com.ly.jwapp.base.BaseActivity;
import com.ly.jwapp.myview.SweetAlertDialog;
import com.ly.jwapp.utils.AnimTools;
import com.ly.jwapp.utils.Base64Utils;
import com.ly.jwapp.utils.LoginUtils;
import com.ly.jwapp.utils.SharedPreferencesUtils;
import com.ly.jwapp.utils.UserInfoUtils;
import com.ly.jwapp.utils.net.NetUtils;

public class LoginActivity extends BaseActivity {
    private EditText username;
    private EditText passward;
    private ImageView ivClearAccount;
    private ImageView ivShowHidePwd;
    private ImageView ivClearPassword;
    private String account;
    private String password;

    /**
     * Static, so it is shared by every LoginActivity instance; it is true only while an instance
     * is resumed.
     */
    public static boolean isForeground = false;

    @Override
    public void initParms(Bundle parms) {
        setAllowFullScreen(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(View view) {
        // The text watchers, widgetClick, initResource and changesStatus all use these fields, so
        // they must be assigned before any of those run.
        this.username = $(R.id.username);
        this.passward = $(R.id.passward);
        this.ivClearAccount = $(R.id.iv_clear_account);
        this.ivClearPassword = $(R.id.iv_clear_password);
        this.ivShowHidePwd = $(R.id.iv_hide_password);
    }

    @Override
    public void setListener() {
        $(R.id.login_btn_login).setOnClickListener(this);
        $(R.id.wangjimima).setOnClickListener(this);
        $(R.id.iv_clear_account).setOnClickListener(this);
        $(R.id.iv_clear_password).setOnClickListener(this);
        $(R.id.iv_hide_password).setOnClickListener(this);

        // The clear icon follows the field's contents. Deleting the last character hides it, and
        // typing one character shows it again.
        this.username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s.toString())) {
                    ivClearAccount.setVisibility(View.GONE);
                } else {
                    ivClearAccount.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The password clear icon follows the password field in the same way.
        this.passward.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    ivClearPassword.setVisibility(View.GONE);
                } else {
                    ivClearPassword.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Pressing the keyboard's Done key on the password field hides the soft keyboard and then
        // takes the same path as the login button.
        passward.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    loginAction();
                    // Returning true consumes the Done action. Any other action returns false, so
                    // the default editor handling still applies.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 控件的点击事件
     *
     * @param view
     */
    @Override
    public void widgetClick(View view) {
        // Each id registered in setListener is handled here by its own case; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.login_btn_login:
                // 登录
                loginAction();
                break;
            case R.id.wangjimima:
                startActivity(WangjimimaActivity.class);
                // The transition animation is applied right after starting the screen, so it
                // affects this navigation.
                AnimTools.pushUp(this);
                break;
            case R.id.iv_clear_account:
                username.setText("");
                username.requestFocus();
                break;
            case R.id.iv_clear_password:
                passward.setText("");
                passward.requestFocus();
                break;
            case R.id.iv_hide_password:
                // Flips the field and then applies the new state. Each tap alternates between
                // visible and masked text.
                if (showPassword) {
                    showPassword = false;
                } else {
                    showPassword = true;
                }
                changesStatus(showPassword, ivShowHidePwd, passward);
                break;
        }
    }

    /**
     * Starts false, so the first tap on the eye icon switches the field to plain text.
     */
    private boolean showPassword = false;

    /**
     * The parameter shadows the field of the same name. The method sets the icon and the masking
     * only from the value it is passed.
     */
    private void changesStatus(boolean showPassword, ImageView ivShowHidePwd, EditText et_pw) {
        if(showPassword ) {
            //如果选中，显示密码
            ivShowHidePwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_show_password));
            et_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //否则隐藏密码
            ivShowHidePwd.setImageDrawable(getResources().getDrawable(R.mipmap.icon_hide_password));
            et_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor after the last character, for example at index 6 for a six-character
        // password, so typing goes on at the end after the masking changes.
        et_pw.setSelection(et_pw.getText().toString().length());
    }

    /**
     * 业务逻辑区
     *
     * @param mContext
     */
    @Override
    public void doBusiness(Context mContext) {
        // Fills the form before the auto-login check, so the fields hold the saved values even
        // when gotoHome finishes the activity right away.
        initResource();
        // 已登录成功过则直接进入主页
        if (SharedPreferencesUtils.getInstances(getApplicationContext()).getBoolean(UserInfoUtils.IS_SUCCESS_LOGIN_KEY)) {
            // Finishing here means the login form never stays on screen for a user who has logged
            // in before.
            gotoHome();
        }
    }

    private void initResource() {
        // These locals shadow the account and password fields and are used only to fill the views.
        String account = SharedPreferencesUtils.getInstances(getApplicationContext()).getString(UserInfoUtils.ACCOUNT);
        String password = SharedPreferencesUtils.getInstances(getApplicationContext()).getString(UserInfoUtils.PASSWORD);
        try {
            // The stored password is decoded before either view is filled. If decoding throws, the
            // empty catch skips both fields, the account included.
            String _password = new String(Base64Utils.decryptBASE64(password));
            // Only non-empty values are written, so a missing account leaves the field and its
            // clear icon untouched.
            if (account != null && account.length() > 0) {
                this.username.setText(account);
                this.ivClearAccount.setVisibility(View.VISIBLE);
            }
            if (_password != null && _password.length() > 0) {
                this.passward.setText(_password);
                this.ivClearPassword.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Message code that the handler maps to gotoHome.
     */
    private final int MAIN_ACTIVITY = 0x1;
    /**
     * The Handler is created without a Looper, so it binds to the thread that builds the activity.
     * handleMessage therefore runs there, whichever thread calls loginSuccess.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MAIN_ACTIVITY: {
                    gotoHome();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Checks run in order: network first, then account, then password, and only the first failure
     * is reported. Values are trimmed before the checks, so a password of three spaces counts as
     * empty.
     */
    private void loginAction() {
        try {
            if (!NetUtils.isNetworkAvailable(this)) {
                showWarnToast("无网络连接,请连接网络后再登陆!");
            } else {
                account = this.username.getText().toString().trim();
                password = this.passward.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showWarnToast("账号不能为空!");
                    username.requestFocus();
                } else if (TextUtils.isEmpty(password)) {
                    showWarnToast("密码不能为空!");
                    passward.requestFocus();
                } else {
                    // The progress dialog is shown before onLogin starts and is dismissed in both
                    // callbacks, so it closes whether the login succeeds or fails.
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LoginActivity.this);
                    sweetAlertDialog.setMsg("亲，正在努力为你登录！");
                    sweetAlertDialog.show();
                    LoginUtils loginUtil = new LoginUtils(LoginActivity.this);
                    loginUtil.onLogin(account, password, new LoginUtils.OnLoginListener() {
                        @Override
                        public void loginSuccess() {
                            sweetAlertDialog.dismiss();
                            // Posts a message instead of calling gotoHome directly, so the
                            // activity switch happens on the handler's thread.
                            handler.sendEmptyMessage(MAIN_ACTIVITY);
                        }

                        @Override
                        public void loginFailed(String errorMsg) {
                            sweetAlertDialog.dismiss();
                            // The error text comes straight from LoginUtils.
                            showErrorToast(errorMsg);
                        }

                    });
                }
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught here. Any other exception thrown by the network
            // check or onLogin propagates to the caller.
            e.printStackTrace();
        }
    }

    private void gotoHome() {
        startActivity(MainActivity.class);
        // Finishing removes the login screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }
}
