/*
 * Full-screen QR scanner built on ZXingView: the camera runs from onStart to onStop, and decoding
 * starts in doBusiness. A non-empty decode vibrates, returns the text to the caller under
 * SCANE_RESULT with RESULT_OK, and closes. An empty result shows a toast and scanning continues.
 * The flashlight button toggles the torch, whose state is tracked in isOpen.
 */
package com.ly.jwapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.ly.jwapp.base.BaseActivity;

public class ScanningActivity extends BaseActivity {
    private static final String TAG = ScanningActivity.class.getSimpleName();
    /**
     * Bundle key under which the scanned text is returned; ScanningResultActivity reads the same
     * key.
     */
    public static final String SCANE_RESULT = "scane_result";
    public static final int SCANE_RESULT_CODE = 8888;

    private ZXingView mZxingview;
    /**
     * Torch state as last set by this screen; starts off, so the first tap opens the light.
     */
    private boolean isOpen = false;


    @Override
    public void initParms(Bundle parms) {
        setAllowFullScreen(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_scanning;
    }

    @Override
    public void initView(View view) {
        mZxingview = $(R.id.zxingview);
    }

    @Override
    public void setListener() {
        $(R.id.iv_close).setOnClickListener(this);
        $(R.id.capture_flashlight).setOnClickListener(this);

        mZxingview.setDelegate(new QRCodeView.Delegate() {
            @Override
            public void onScanQRCodeSuccess(String result) {
                handleResult(result);
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
                showToast("打开摄像头功能失败!");
            }
        });
    }


    private void handleResult(String result) {
        vibrate();
        // Spotting restarts at once; for an empty result the scan rectangle is shown again so the
        // user can re-aim.
        mZxingview.startSpot();
        if (TextUtils.isEmpty(result)) {
            showToast("什么东西都没有扫到!");
            mZxingview.startSpotAndShowRect();
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(SCANE_RESULT, result);
            resultIntent.putExtras(bundle);
            
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Short 200 ms vibration as feedback for every decode, empty or not.
        vibrator.vibrate(200);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.capture_flashlight:
                if (isOpen) {
                    isOpen = false;
                    mZxingview.closeFlashlight();
                } else {
                    isOpen = true;
                    mZxingview.openFlashlight();
                }
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        mZxingview.startSpot();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens on each onStart and stops in onStop, so it is released while the screen
        // is hidden.
        mZxingview.startCamera();
        mZxingview.showScanRect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mZxingview.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the scanner view's own resources once the activity is destroyed.
        mZxingview.onDestroy();
    }
}
