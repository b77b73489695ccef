package com.ly.jwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ly.jwapp.fragment.HomeFragment;
import com.ly.jwapp.fragment.MeFragment;
import com.ly.jwapp.fragment.ScheduleFragment;
import com.ly.jwapp.utils.globalvariable.HttpVarible;

import java.io.File;
import java.time.Duration;

import org.junit.Test;

/** Jobs 3 to 6: the main screen's three tabs. */
public class TabsTest extends AppTestBase {
    private MainActivity main;

    private View tab(Class<?> fragment) {
        return tab(main, fragment);
    }

    private String loadedUrl(Class<?> fragment) {
        return shadowOf((WebView) tab(fragment).findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void tabsSwitchByButtonAndBySwipe() throws Exception {
        main = openMain("20210001", "123456");
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertTrue(main.findViewById(R.id.main_btn_discover).isSelected());
        click(main, R.id.main_btn_kb);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_btn_kb).isSelected());
        assertFalse(main.findViewById(R.id.main_btn_discover).isSelected());
        pager.setCurrentItem(2);
        assertTrue(main.findViewById(R.id.main_btn_settings).isSelected());
        assertFalse(main.findViewById(R.id.main_btn_kb).isSelected());
    }

    @Test
    public void homeAndTimetableLoadTheUsersPagesFromTheServer() throws Exception {
        assertEquals(System.getProperty("jwapp.host"), HttpVarible.COMMON_HOST);
        main = openMain("20210001", "123456");
        assertEquals("首页", text(tab(HomeFragment.class), R.id.tv_title));
        assertEquals("课表", text(tab(ScheduleFragment.class), R.id.tv_title));
        assertEquals(View.VISIBLE, tab(HomeFragment.class).findViewById(R.id.iv_scan).getVisibility());
        assertEquals(View.GONE, tab(ScheduleFragment.class).findViewById(R.id.iv_scan).getVisibility());
        String home = loadedUrl(HomeFragment.class);
        assertEquals(HttpVarible.COMMON_HOST + "JwglxtMobileApp/indexS.html?username=20210001", home);
        assertTrue(fetch(home).matches("200 .*<title>首页</title>.*张三.*"));
        String schedule = loadedUrl(ScheduleFragment.class);
        assertTrue(schedule.startsWith(HttpVarible.COMMON_HOST + "JwglxtMobileApp/student/schedule.html?username=20210001&userpwd=123456"));
        assertTrue(fetch(schedule).matches("200 .*<title>课表</title>.*张三.*高等数学.*"));

        fetch(HttpVarible.COMMON_HOST + "JwglxtApp/modifyPassword?id=T0001&oldPassword=888888&newPassword=" + Uri.encode("88&88+88#"));
        main = openMain("T0001", "88&88+88#");
        home = loadedUrl(HomeFragment.class);
        assertEquals(HttpVarible.COMMON_HOST + "JwglxtMobileApp/indexT.html?username=T0001", home);
        assertTrue(fetch(home).matches("200 .*<title>首页</title>.*王老师.*"));
        schedule = loadedUrl(ScheduleFragment.class);
        assertTrue(fetch(schedule).matches("200 .*<title>课表</title>.*线性代数.*"));
    }

    @Test
    public void pageStatesAndReloadAndRefresh() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main = openMain("20210001", "123456");
        View schedule = tab(ScheduleFragment.class);
        WebView webview = schedule.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.ll_state).getVisibility());
        assertEquals("抱歉，你的网络开小差了!", text(schedule, R.id.tv_state));
        assertEquals(null, shadowOf(webview).getLastLoadedUrl());
        shadowOf(webview).getWebViewClient().onPageFinished(webview, null); // no page, so no title
        assertEquals("课表", text(schedule, R.id.tv_title));

        shadowOf(cm).setActiveNetworkInfo(network);
        schedule.findViewById(R.id.tv_reload).performClick();
        assertEquals(View.GONE, schedule.findViewById(R.id.ll_state).getVisibility());
        String url = shadowOf(webview).getLastLoadedUrl();
        assertTrue(url.contains("schedule.html"));

        WebViewClient client = shadowOf(webview).getWebViewClient();
        client.onReceivedError(webview, WebViewClient.ERROR_TIMEOUT, "timeout", url);
        assertEquals("连接服务器超时!", text(schedule, R.id.tv_state));
        client.onReceivedError(webview, WebViewClient.ERROR_FILE_NOT_FOUND, "not found", url);
        assertEquals("抱歉，你访问的资源不存在!", text(schedule, R.id.tv_state));
        assertEquals(View.GONE, webview.getVisibility());

        File cached = new File(app.getCacheDir(), "page.cache");
        assertTrue(cached.createNewFile());
        webview.loadUrl("about:blank");
        schedule.findViewById(R.id.tv_do).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(cached.exists());
        assertEquals(url, shadowOf(webview).getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackInTheWebPageElseToTheHomeScreen() throws Exception {
        main = openMain("20210001", "123456");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        WebView webview = tab(HomeFragment.class).findViewById(R.id.webview);
        shadowOf(webview).setCanGoBack(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webview).getGoBackInvocations());
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(webview).setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("com.example.launcher.Home", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meTabShowsTheStudentsOrTheTeachersDetails() throws Exception {
        main = openMain("20210001", "123456");
        View me = tab(MeFragment.class);
        assertEquals("张三", text(me, R.id.name));
        assertEquals("20210001", text(me, R.id.gh));
        assertEquals("软件工程", text(me, R.id.textview_zy));
        assertEquals("暂无", text(me, R.id.textview_jg));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_student).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_teacher).getVisibility());
        assertEquals(R.mipmap.ic_male, gender(me));

        main = openMain("T0001", "888888");
        me = tab(MeFragment.class);
        assertEquals("王老师", text(me, R.id.name));
        assertEquals("专任教师", text(me, R.id.textview_jslx));
        assertEquals("计算机学院", text(me, R.id.sxdw_teacher));
        assertEquals("暂无", text(me, R.id.jg_teacher));
        assertEquals(View.GONE, me.findViewById(R.id.ll_student).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_teacher).getVisibility());
        assertEquals(R.mipmap.ic_female, gender(me));
    }

    private static int gender(View me) {
        return shadowOf(((ImageView) me.findViewById(R.id.iv_gender)).getDrawable()).getCreatedFromResId();
    }
}
