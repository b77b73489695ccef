package com.ly.jwapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.jwapp.utils.LoginUtils;
import com.ly.jwapp.utils.SharedPreferencesUtils;
import com.ly.jwapp.utils.globalvariable.HttpVarible;
import com.ly.jwapp.utils.http.AsyncHttp;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Starts the school server's stand-in where HttpVarible.COMMON_HOST points, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SchoolServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        URI host = URI.create(HttpVarible.COMMON_HOST);
        server = SchoolServer.start(host.getHost(), host.getPort(), Path.of("stubs/server/school-data.properties"));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until no request of the app's is under way and its answer is handled. */
    protected static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncHttp.client.getThreadPool();
        Thread.sleep(200);
        await(() -> pool.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through the app's LoginUtils, which saves the account as the login screen does. */
    protected void signIn(String account, String password) throws InterruptedException {
        boolean[] done = new boolean[1];
        new LoginUtils(app).onLogin(account, password, new LoginUtils.OnLoginListener() {
            public void loginSuccess() { done[0] = true; }
            public void loginFailed(String exception) { }
        });
        await(() -> done[0]);
    }

    /** The message of the latest alert dialog, once one is showing. */
    protected static String dialogText() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /** Clicks a button of the latest alert dialog. */
    protected static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in and opens the main screen, once its check of the saved login is answered. */
    protected MainActivity openMain(String account, String password) throws InterruptedException {
        signIn(account, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** The view of the main screen's tab that the fragment class shows. */
    protected static View tab(MainActivity main, Class<?> fragment) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == fragment).findFirst().get().getView();
    }

    protected SharedPreferencesUtils prefs() {
        return SharedPreferencesUtils.getInstances(app);
    }

    protected static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return intent;
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** GET of a page of the server, as the web view would load it. */
    protected static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
