/*
 * A loading dialog built in code with no title: a spinner and a message side by side. The user
 * cannot cancel it, so code must dismiss it.
 */
package com.ly.jwapp.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class SweetAlertDialog extends Dialog {
    private TextView tvMsg;

    public SweetAlertDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // These paddings are raw pixels, not dp.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        tvMsg = new TextView(context);
        tvMsg.setPadding(30, 0, 0, 0);
        layout.addView(tvMsg);
        setContentView(layout);
        setCancelable(false);
    }

    public void setMsg(String msg) {
        tvMsg.setText(msg);
    }
}
