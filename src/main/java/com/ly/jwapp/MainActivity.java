/*
 * Hosts the three-tab main screen: a ViewPager holds the home, schedule and personal fragments,
 * and three bottom buttons mirror the current page. On creation it re-checks the stored login
 * against the server in the background. If the returned profile lacks dhhm, sfzjh or email, it
 * clears the login flag and sends the user to XinxiActivity. Otherwise it saves the fresh account
 * data. It also resumes JPush and binds the stored account as the push alias, rescheduling that
 * binding through a Handler every minute while the response code is 6002. The public static
 * isForeground flag tracks whether the activity is between onResume and onPause.
 */
package com.ly.jwapp;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.RequestParams;
import com.ly.jwapp.adapter.MyFragmentPageAdapter;
import com.ly.jwapp.fragment.HomeFragment;
import com.ly.jwapp.fragment.MeFragment;
import com.ly.jwapp.fragment.ScheduleFragment;
import com.ly.jwapp.utils.Base64Utils;
import com.ly.jwapp.utils.SharedPreferencesUtils;
import com.ly.jwapp.utils.StatusUtils;
import com.ly.jwapp.utils.UserInfoUtils;
import com.ly.jwapp.utils.globalvariable.HttpVarible;
import com.ly.jwapp.utils.http.AsyncHttp;
import com.ly.jwapp.utils.http.HttpRequestCallBack;
import com.ly.jwapp.utils.http.NetForJsonDataCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Index order must match the fragment order built in initViewPager, so button i always stands
     * for page i.
     */
    private LinearLayout[] btnArray = new LinearLayout[3];
    /**
     * Index picked by the last button click; if a click matches no known id it keeps its previous
     * value.
     */
    private int selectedIndex;
    /**
     * Page and button currently shown as selected; setPageSelectButtonSelect is the only place
     * that changes it.
     */
    private int currentIndex;
    private ViewPager viewPager;
    private MyFragmentPageAdapter myFragmentPageAdapter;
    private Context mContext;
    // 引用三个fragment
    private HomeFragment homeFragment;
    private ScheduleFragment scheduleFragment;
    private MeFragment meFragment;

    /**
     * Static so other classes can read it without a reference to this activity; it is true only
     * between onResume and onPause.
     */
    public static boolean isForeground = false;

    /**
     * Message codes for the handler below: 5 rebinds the stored account as the alias, 6 binds an
     * empty alias.
     */
    private final int MSG_SET_ALIAS = 5;
    private final int MSG_SET_ALIAS_NULL = 6;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //设置状态栏背景颜色
        StatusUtils.setColor(this, R.drawable.shape_topbar, true);
        mContext = this;
        // Runs asynchronously; the screen is built right away, and a failed check can later finish
        // this activity through gotoXinxi.
        onCheckVcard();
        //初始化控件
        initViews();
        //创建fragment
        initViewPager();
        //点击事件监听
        initListeners();
        //设置缓存页面的个数
        viewPager.setOffscreenPageLimit(2);

        // 恢复极光推送并设置别名
        JPushInterface.resumePush(getApplicationContext());
        // The alias is the account read from SharedPreferences at this moment; an unset account is
        // passed through as whatever getString returns.
        JPushInterface.setAlias(this, SharedPreferencesUtils.getInstances(getBaseContext()).getString(UserInfoUtils.ACCOUNT), new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                // The response code is not checked here, so a second alias binding is always
                // scheduled 60 000 ms after the first result arrives.
                handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, SharedPreferencesUtils.getInstances(mContext).getString(UserInfoUtils.ACCOUNT)), 1000 * 60);
            }
        });

    }

    /**
     * 登录验证
     */
    private void onCheckVcard() {
        //获取账号密码
        String account = SharedPreferencesUtils.getInstances(MainActivity.this).getString(UserInfoUtils.ACCOUNT);
        // The stored value is Base64-encoded; the same encoded string is written back on success
        // at the end of the callback.
        String password = SharedPreferencesUtils.getInstances(MainActivity.this).getString(UserInfoUtils.PASSWORD);//基64加密
        String userpwd = "";
        // If decoding throws, userpwd stays empty and the request still goes out with an empty
        // password.
        try {
            userpwd = new String(Base64Utils.decryptBASE64(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The credentials are sent twice: URL-encoded in the query string and again as request
        // params under different keys.
        final String url = HttpVarible.LOGIN_URL + "?username=" + Uri.encode(account) + "&userpwd=" + Uri.encode(userpwd);
        RequestParams params = new RequestParams();
        params.put("userid", account);
        params.put("password", userpwd);
        AsyncHttp.ClientGet(url, params, new NetForJsonDataCallBack("login", new HttpRequestCallBack() {
            @Override
            public void onHttpSuccess(String tag, JSONObject response) {
                try {
                    boolean success = response.getBoolean("success");
                    if (success) {
                        //成功 解析result数组
                        JSONArray resultArr = response.getJSONArray("result");
                        // Only the first element of the result array is read; userType is kept as
                        // the string the server returned.
                        String userType = resultArr.getJSONObject(0).getString("userType");
                        //解析json
                        String account = "";
                        JSONObject ub = null;
                        // "0" selects the xsjbxxBean object and its xh field, "1" selects
                        // jsjbxxBean and jgh; the chosen field becomes the account that gets
                        // saved.
                        if ("0".equals(userType)) {
                            //学生
                            ub = resultArr.getJSONObject(0).getJSONObject("xsjbxxBean");
                            account = ub.getString("xh");
                        } else if ("1".equals(userType)) {
                            //教师
                            ub = resultArr.getJSONObject(0).getJSONObject("jsjbxxBean");
                            account = ub.getString("jgh");
                        }
                        // An empty value in any one of the three fields counts as an incomplete
                        // profile and triggers the redirect.
                        if (TextUtils.isEmpty(ub.getString("dhhm")) || TextUtils.isEmpty(ub.getString("sfzjh")) || TextUtils.isEmpty(ub.getString("email"))) {
                            //跳转到信息页面
                            gotoXinxi();
                        } else {
                            SharedPreferencesUtils.getInstances(MainActivity.this).putString(UserInfoUtils.ACCOUNT, account);
                            SharedPreferencesUtils.getInstances(MainActivity.this).putString(UserInfoUtils.PASSWORD, password);
                            // userType is parsed to an int here, so a value other than a number
                            // would throw NumberFormatException at this point.
                            SharedPreferencesUtils.getInstances(MainActivity.this).putInt(UserInfoUtils.USER_TYPE, Integer.valueOf(userType));
                            // The whole profile object is cached as its JSON text for other
                            // screens to read back.
                            SharedPreferencesUtils.getInstances(MainActivity.this).putString(UserInfoUtils.USER_BEAN, ub.toString());
                            SharedPreferencesUtils.getInstances(MainActivity.this).putBoolean(UserInfoUtils.IS_SUCCESS_LOGIN_KEY, true);

                        }
                    } else {
                        //失败
                        response.getString("result");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHttpSuccess(String tag, String response) {

            }

            @Override
            public void onHttpFailure(String tag, Throwable error) {

            }

            @Override
            public void onHttpSuccess(String tag, JSONArray response) {

            }
        }));
    }

    /**
     * Clears the success flag before leaving, so stored state no longer marks the user as logged
     * in while the profile is incomplete.
     */
    private void gotoXinxi() {
        try {
            //清空信息login_key
            SharedPreferencesUtils.getInstances(MainActivity.this).putBoolean(UserInfoUtils.IS_SUCCESS_LOGIN_KEY, false);
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, XinxiActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // 管理该viewpager内的所有fragment
        myFragmentPageAdapter = new MyFragmentPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myFragmentPageAdapter);
        //活动页面改变监听事件
        viewPager.setOnPageChangeListener(this);

        // Positions 0, 1 and 2 must line up with the fragments added in initViewPager.
        btnArray[0] = (LinearLayout) findViewById(R.id.main_btn_discover);
        btnArray[1] = (LinearLayout) findViewById(R.id.main_btn_kb);
        btnArray[2] = (LinearLayout) findViewById(R.id.main_btn_settings);
        // 刚进入首页时设置为初始选中
        btnArray[0].setSelected(true);
    }

    private void initViewPager() {
        // Each fragment is created only once per activity instance; later calls reuse the same
        // objects.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (scheduleFragment == null) {
            scheduleFragment = new ScheduleFragment();
        }
        if (meFragment == null) {
            meFragment = new MeFragment();
        }
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(homeFragment);
        fragments.add(scheduleFragment);
        fragments.add(meFragment);
        // The list order fixes the page positions: home is 0, schedule is 1, me is 2.
        myFragmentPageAdapter.setFragments(fragments);
        myFragmentPageAdapter.notifyDataSetChanged();
    }

    /**
     * 监听器
     */
    private void initListeners() {
        MyButtonListener myButtonListener = new MyButtonListener();
        // One shared listener serves all buttons; it tells them apart by view id.
        for (int i = 0; i < btnArray.length; i++) {
            btnArray[i].setOnClickListener(myButtonListener);
        }
    }

    /**
     * 自定义点击监听器
     */
    class MyButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.main_btn_discover:
                        selectedIndex = 0;
                        break;
                    case R.id.main_btn_kb:
                        selectedIndex = 1;
                        break;
                    case R.id.main_btn_settings:
                        selectedIndex = 2;
                        break;
                }
                // Clicking the tab that is already selected does nothing.
                if (selectedIndex != currentIndex) {
                    setPageSelectButtonSelect(selectedIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both the button clicks and onPageSelected lead here, so the highlighted button follows the
     * page whether the user taps or swipes. The switch has only a default branch, so every index
     * takes the same path.
     */
    private void setPageSelectButtonSelect(int selectedIndex) {
        switch (selectedIndex) {
            default:
                try {
                    viewPager.setCurrentItem(selectedIndex);
                    // The old button is cleared before currentIndex moves; for example, going from
                    // 0 to 2 unselects button 0 and selects button 2.
                    btnArray[currentIndex].setSelected(false);
                    btnArray[selectedIndex].setSelected(true);
                    currentIndex = selectedIndex;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending alias retry, so none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * @param keyCode
     * @param event
     * @return true 代表程序员自己处理了该事件，Android 系统不对该事件进行处理 说明
     * false 代表不想自己处理，由系统做该事件的默认操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here (true is returned), so the system never finishes the
        // activity on back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The home and schedule tabs let their fragment decide what back does.
            if (currentIndex == 0) {
                //首页
                homeFragment.handleBackPress();
            } else if (currentIndex == 1) {
                //日程
                scheduleFragment.handleBackPress();
            } else {
                //个人中心
                //调用系统默认桌面
                PackageManager pm = getPackageManager();
                // Resolves the device's default home-screen activity so it can be launched
                // directly, which sends this app to the background instead of closing it.
                ResolveInfo homeInfo = pm.resolveActivity(new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_HOME), 0);
                ActivityInfo ai = homeInfo.activityInfo;
                Intent startIntent = new Intent(Intent.ACTION_MAIN);
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startIntent.setComponent(new ComponentName(ai.packageName,
                        ai.name));
                startActivitySafely(startIntent);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 以新任务启动Activity，忽略找不到或无权限的异常
     *
     * @param intent
     */
    private void startActivitySafely(Intent intent) {
        // The new-task flag is added because the target belongs to another app's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the bottom buttons in step when the page changes by swiping.
        setPageSelectButtonSelect(position);

    }


    /**
     * ========极光推送========
     **/

    //设置极光别名，失败时一分钟后重试
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Each case calls setAlias again and, only on response code 6002, schedules the same
            // message 60 000 ms later. So retries repeat once a minute until another code comes
            // back or onDestroy clears the queue.
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAlias(mContext, SharedPreferencesUtils.getInstances(mContext).getString(UserInfoUtils.ACCOUNT), new TagAliasCallback() {
                        @Override
                        public void gotResult(int responseCode, String alias, Set<String> tags) {
                            switch (responseCode) {
                                case 0:
                                    Log.i("jpushsetalias", "success2");
                                    break;
                                case 6002:
                                    Log.i("jpushsetalias", "false2");
                                    // The account is read again at each retry, so a changed stored
                                    // account is picked up by the next attempt.
                                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, SharedPreferencesUtils.getInstances(mContext).getString(UserInfoUtils.ACCOUNT)), 1000 * 60);
                                    break;
                            }
                        }
                    });
                    break;


                case MSG_SET_ALIAS_NULL:
                    // The empty string binds an empty alias under the MSG_SET_ALIAS_NULL code.
                    JPushInterface.setAlias(mContext, "", new TagAliasCallback() {
                        @Override
                        public void gotResult(int responseCode, String alias, Set<String> tags) {
                            switch (responseCode) {
                                case 0:
                                    Log.i("jpushsetalias", "success2");
                                    break;
                                case 6002:
                                    Log.i("jpushsetalias", "false2");
                                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS_NULL, null), 1000 * 60);
                                    break;
                            }

                        }
                    });
                    break;
            }
            super.handleMessage(msg);

        }
    };

    //Activity的回调
    @Override
    protected void onResume() {
        // Set before super.onResume so the flag is already true while the rest of the resume work
        // runs.
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

}
