/*
 * Runs a fixed startup order for screens: onCreate reads the launch extras, optionally goes full
 * screen, inflates and sets the layout, then passes the view on to set up controls, listeners and
 * work, in that order. Clicks on any view whose listener is this activity reach widgetClick. The
 * toast helpers wrap the platform toast and the coloured toasts of T.
 */
package com.ly.jwapp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ly.jwapp.myview.toast.T;

/**
 * Activity 模板：initParms → bindLayout → initView → setListener → doBusiness
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** 是否全屏 */
    private boolean allowFullScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returns null when the intent carries no extras, so initParms must accept a
        // null bundle.
        initParms(getIntent().getExtras());
        // The flag is read only here, so setAllowFullScreen takes effect only if it is called
        // before this check, for example from initParms.
        if (allowFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View view = LayoutInflater.from(this).inflate(bindLayout(), null);
        setContentView(view);
        initView(view);
        setListener();
        doBusiness(this);
    }

    /** 初始化参数 */
    public abstract void initParms(Bundle parms);

    /** 绑定布局 */
    public abstract int bindLayout();

    /** 初始化控件 */
    public abstract void initView(View view);

    /** 绑定控件的监听 */
    public abstract void setListener();

    /** 控件的点击事件 */
    public abstract void widgetClick(View v);

    /** 业务逻辑 */
    public abstract void doBusiness(Context mContext);

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V $(int resId) {
        // The cast is unchecked, so a wrong target type throws ClassCastException at the caller's
        // assignment.
        return (V) findViewById(resId);
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showWarnToast(String msg) {
        showToast(msg);
    }

    public void showErrorToast(String msg) {
        T.showAnimErrorToast(msg);
    }

    public void showSuccessToast(String msg) {
        T.showAnimSuccessToast(msg);
    }
}
