/*
 * Shows a scanned string under the title "扫描结果", reading it from the start bundle under
 * ScanningActivity.SCANE_RESULT. doBusiness displays the string, or a placeholder when it is
 * missing or empty. Tapping the text opens it with an ACTION_VIEW intent, but only when it matches
 * Patterns.WEB_URL.
 */
package com.ly.jwapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.ly.jwapp.base.BaseActivity;
import com.ly.jwapp.utils.StatusUtils;

public class ScanningResultActivity extends BaseActivity {
    private TextView tvTitle;
    private String result;
    private TextView tvResult;

    @Override
    public void initParms(Bundle parms) {
        // With no bundle, result stays null and is treated as empty below.
        if (parms != null) {
            result = parms.getString(ScanningActivity.SCANE_RESULT);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_scanning_result;
    }

    @Override
    public void initView(View view) {
    	StatusUtils.setColor(ScanningResultActivity.this, R.drawable.shape_topbar, true);
        tvTitle = $(R.id.tv_title);
        tvResult = $(R.id.tv_result);
    }

    @Override
    public void setListener() {
        $(R.id.iv_back).setOnClickListener(this);
        tvResult.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_result:
                // Only text that matches as a web address is opened; plain text such as "hello"
                // does nothing on tap.
                if (!TextUtils.isEmpty(result) && Patterns.WEB_URL.matcher(result).matches()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(result));
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        tvTitle.setText("扫描结果");
        // Null and "" both show the placeholder text.
        if (TextUtils.isEmpty(result)) {
            tvResult.setText("什么都没有!");
        } else {
            tvResult.setText(result);
        }
    }
}
