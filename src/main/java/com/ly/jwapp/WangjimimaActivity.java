/*
 * Collects a username, an email address and an identity-card number, plus a user type picked with
 * two toggle labels, and posts them to the reset-password endpoint. setListener depends on the
 * views that initView stores in fields, so initView must run first. Text watchers and a focus
 * listener keep the clear icons and the email error row in sync while the user types. widgetClick
 * routes every registered click. The submit click runs submitAction, which validates the fields,
 * shows a progress dialog and sends the request. The server's "result" text then appears in
 * showMsgDialog, which closes the screen only on success.
 */
package com.ly.jwapp;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.ly.jwapp.myview.SweetAlertDialog;
import com.ly.jwapp.utils.StatusUtils;
import com.ly.jwapp.utils.globalvariable.HttpVarible;
import com.ly.jwapp.utils.http.AsyncHttp;
import com.ly.jwapp.utils.http.HttpRequestCallBack;
import com.ly.jwapp.utils.http.NetForJsonDataCallBack;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class WangjimimaActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvStudent, tvTeacher;
    private EditText zhanghao, youxiang, shenfenzheng;
    private ImageView ivClearZh, ivClearYx, ivClearSfz;
    private LinearLayout llYxErr, llSfzErr;
    /**
     * Holds "0" or "1" and starts as "0". Only the tv_student and tv_teacher clicks in widgetClick
     * change it, and submitAction sends it unchanged as the "type" parameter.
     */
    private String userType = "0";// 0:学生 ,1:老师

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_wangjimima;
    }

    private String yxReg = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    private String sfzReg = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";


    @Override
    public void initView(View view) {
        StatusUtils.setColor(this, R.drawable.shape_topbar, true);
        tvTitle = $(R.id.tv_title);

        tvStudent = $(R.id.tv_student);
        tvTeacher = $(R.id.tv_teacher);
        zhanghao = $(R.id.zhanghao);

        youxiang = $(R.id.youxiang);
        shenfenzheng = $(R.id.shenfenzheng);

        llYxErr = $(R.id.ll_err_yx);

        ivClearZh = $(R.id.iv_clear_account);
        ivClearYx = $(R.id.iv_clear_yx);
        ivClearSfz = $(R.id.iv_clear_sfz);
    }

    @Override
    public void setListener() {
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.submit).setOnClickListener(this);

        $(R.id.tv_student).setOnClickListener(this);
        $(R.id.tv_teacher).setOnClickListener(this);

        $(R.id.iv_clear_account).setOnClickListener(this);
        $(R.id.iv_clear_yx).setOnClickListener(this);
        $(R.id.iv_clear_sfz).setOnClickListener(this);

        // The clear icon is visible only while the field has text. Clicking it calls setText(""),
        // which fires this watcher again and hides the icon.
        zhanghao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    ivClearZh.setVisibility(View.GONE);
                } else {
                    ivClearZh.setVisibility(View.VISIBLE);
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
                // Any edit hides the email error row, so a stale error disappears as soon as the
                // user starts correcting. Only the focus check or submitAction can show it again.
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
        youxiang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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

        shenfenzheng.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
        shenfenzheng.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear_account:
                zhanghao.setText("");
                break;
            case R.id.iv_clear_sfz:
                shenfenzheng.setText("");
                break;
            case R.id.iv_clear_yx:
                youxiang.setText("");
                break;
            // Submitting does no work beyond submitAction, so all validation and the network
            // request live there.
            case R.id.submit:
                submitAction();
                break;
            case R.id.tv_student:
                // The two labels act as a two-way toggle. The chosen one gets white text and its
                // _sel background, and the other gets blue_nor text and its _nor background.
                // Tapping the label that is already selected just reapplies the same state.
                userType = "0";
                tvStudent.setTextColor(getResources().getColor(R.color.white));
                tvTeacher.setTextColor(getResources().getColor(R.color.blue_nor));
                tvStudent.setBackgroundResource(R.drawable.shape_blue_with_conner_left_sel);
                tvTeacher.setBackgroundResource(R.drawable.shape_blue_with_conner_right_nor);
                break;
            case R.id.tv_teacher:
                userType = "1";
                tvTeacher.setTextColor(getResources().getColor(R.color.white));
                tvStudent.setTextColor(getResources().getColor(R.color.blue_nor));

                tvStudent.setBackgroundResource(R.drawable.shape_blue_with_conner_left_nor);
                tvTeacher.setBackgroundResource(R.drawable.shape_blue_with_conner_right_sel);
                break;
        }
    }


    @Override
    public void doBusiness(Context mContext) {
        tvTitle.setText("忘记密码");
    }

    /**
     * Checks the username, then the email, then the ID number, and stops at the first failure with
     * focus moved to that field. Values are trimmed, so "   " counts as empty. The progress dialog
     * and the request happen only after all three checks pass.
     */
    private void submitAction() {
        try {
            String zhanghaodata = zhanghao.getText().toString().trim();
            if (TextUtils.isEmpty(zhanghaodata)) {
                showWarnToast("账号不能为空!");
                zhanghao.requestFocus();
                return;
            }

            String youxiangdata = youxiang.getText().toString().trim();
            if (TextUtils.isEmpty(youxiangdata)) {
                showWarnToast("邮箱地址不能为空!");
                youxiang.requestFocus();
                return;
            } else {
                // The same regex as the focus check, but applied to the trimmed value. A mismatch
                // shows the inline error row instead of a toast.
                boolean isyx = Pattern.matches(yxReg, youxiangdata);
                if (!isyx) {
                    llYxErr.setVisibility(View.VISIBLE);
                    youxiang.requestFocus();
                    return;
                } else {
                    llYxErr.setVisibility(View.INVISIBLE);
                }

            }

            String shenfenzhengdata = shenfenzheng.getText().toString().trim();
            // The ID number is only checked for being non-empty before it is sent.
            if (TextUtils.isEmpty(shenfenzhengdata)) {
                showWarnToast("身份证号码不能为空!");
                shenfenzheng.requestFocus();
                return;
            }

            // The variable is final so the callbacks below can dismiss the same dialog on both the
            // JSON-object success path and the failure path.
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(WangjimimaActivity.this);
            sweetAlertDialog.setMsg("正在提交...");
            sweetAlertDialog.show();

            String url = HttpVarible.RESET_PASSWORD_URL;
            RequestParams params = new RequestParams();
            params.put("username", zhanghaodata);
            params.put("email", youxiangdata);
            params.put("iDcardNum", shenfenzhengdata);
            params.put("type", userType);
            // "mima" is the service name passed through to the callbacks. Of the callback methods,
            // only the JSONObject overload and onHttpFailure act on the response.
            AsyncHttp.ClientPost(url, params, new NetForJsonDataCallBack("mima", new HttpRequestCallBack() {
                @Override
                public void onHttpSuccess(String serviceName, JSONArray response) {

                }

                @Override
                public void onHttpSuccess(String serviceName, JSONObject response) {
                    try {
                        // The dialog is dismissed before parsing, so it closes even when "success"
                        // or "result" is missing and the JSONException is caught.
                        sweetAlertDialog.dismiss();
                        boolean isSuccess = response.getBoolean("success");
                        if (isSuccess) {
                            // Both branches show the server's "result" text and differ only in the
                            // dialog title. showMsgDialog uses that title to decide whether to
                            // finish.
                            String msg = response.getString("result");
                            showMsgDialog("重置密码成功", msg);
                        } else {
                            String msg = response.getString("result");
                            showMsgDialog("重置密码失败", msg);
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
                    // The throwable's toString is shown verbatim in the error toast.
                    showErrorToast(throwable.toString());
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title doubles as the success flag. OK finishes the activity only when the title equals
     * the exact success string passed in onHttpSuccess, so changing one literal without the other
     * stops the screen from closing after a successful reset.
     */
    private void showMsgDialog(final String title, String msg) {
        AlertDialog adialog = new AlertDialog.Builder(WangjimimaActivity.this).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if ("重置密码成功".equals(title)) {
                            finish();
                        }
                    }
                }).create();
        adialog.show();
    }
}
