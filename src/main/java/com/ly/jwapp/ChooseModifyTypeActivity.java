/*
 * Shows a chooser for how to change credentials. The back icon closes the screen, and the ll_ymmxg
 * row opens ModifyVcardActivity. The ll_sjyzmxg row only pops up a notice that the feature is not
 * available. doBusiness writes the title through tvTitle, so initView must have run before it.
 */
package com.ly.jwapp;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ly.jwapp.base.BaseActivity;
import com.ly.jwapp.utils.StatusUtils;

/**
 * 修改方式选择界面
 */
public class ChooseModifyTypeActivity extends BaseActivity{

    private TextView tvTitle;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_choose_modify_type;
    }

    @Override
    public void initView(View view) {
        //设置状态栏背景颜色
        StatusUtils.setColor(this, R.drawable.shape_topbar, true);
        // Kept in a field because doBusiness needs it later to set the title text.
        tvTitle = $(R.id.tv_title);
    }

    @Override
    public void setListener() {
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.ll_ymmxg).setOnClickListener(this);
        $(R.id.ll_sjyzmxg).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_ymmxg:
                //修改密码
                startActivity(ModifyVcardActivity.class);
                // Finishing after the start means pressing back in ModifyVcardActivity does not
                // return to this chooser.
                this.finish();
                break;
            case R.id.ll_sjyzmxg:
                showWarnDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Both buttons only dismiss the dialog and start nothing, so choosing this option leaves the
     * user on the chooser.
     */
    private void showWarnDialog() {
       AlertDialog adialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("暂无开通此功能!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        adialog.show();
    }

    @Override
    public void doBusiness(Context mContext) {
        // tvTitle is null until initView assigns it, so calling this earlier would throw a
        // NullPointerException.
        tvTitle.setText("修改方式选择");
    }
}
