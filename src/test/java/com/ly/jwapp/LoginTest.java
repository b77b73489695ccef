/*
 * Checks the login screen and the main screen's first check against the local school server. It
 * covers restoring saved credentials, forwarding straight to the main screen after a saved
 * success, logging in both user types, input and network checks, and sending users without a phone
 * number to complete their details.
 */
package com.ly.jwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ly.jwapp.common.LoginActivity;
import com.ly.jwapp.utils.Base64Utils;
import com.ly.jwapp.utils.globalvariable.HttpVarible;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 3: start and resume, log in, the main screen's check. */
public class LoginTest extends AppTestBase {

    @Test
    public void startShowsTheLoginScreenWithTheSavedAccount() {
        prefs().putString("account", "20210001");
        // The password is saved Base64-encoded, as the app stores it, and the screen decodes it
        // back into the field.
        prefs().putString("password", Base64Utils.encryptBASE64("123456".getBytes()));
        LoginActivity login = open(LoginActivity.class, null);
        assertEquals("20210001", text(login.getWindow().getDecorView(), R.id.username));
        assertEquals("123456", text(login.getWindow().getDecorView(), R.id.passward));
        // Without a saved successful login the screen stays put.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aSavedSuccessfulLoginResumesInTheMainScreen() throws Exception {
        // signIn sets the saved success flag, so the login screen forwards at once and finishes.
        signIn("20210001", "123456");
        LoginActivity login = open(LoginActivity.class, null);
        nextStarted(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInAsStudentByButtonAndAsTeacherByKeyboard() throws Exception {
        // Each row holds an account, a password, the expected user type (0 student, 1 teacher) and
        // a name expected inside the saved user details.
        String[][] users = {{"20210001", "123456", "0", "张三"}, {"T0001", "888888", "1", "王老师"}};
        for (String[] user : users) {
            // Resetting the flag keeps the next login screen from forwarding before it is used.
            prefs().putBoolean("is_success_login_key", false);
            LoginActivity login = open(LoginActivity.class, null);
            type(login, R.id.username, user[0]);
            type(login, R.id.passward, user[1]);
            // The student presses the button; the teacher submits with the keyboard's done action,
            // which must also log in.
            if ("0".equals(user[2])) {
                click(login, R.id.login_btn_login);
            } else {
                ((EditText) login.findViewById(R.id.passward)).onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
            // Login is asynchronous, so the test waits until a screen has been started.
            await(() -> shadowOf(login).peekNextStartedActivity() != null);
            nextStarted(login, MainActivity.class);
            assertEquals(user[0], prefs().getString("account"));
            assertEquals(user[1], new String(Base64Utils.decryptBASE64(prefs().getString("password"))));
            assertEquals(Integer.parseInt(user[2]), prefs().getInt("user_type"));
            assertTrue(prefs().getString("user_bean").contains(user[3]));
            assertTrue(prefs().getBoolean("is_success_login_key"));
        }
    }

    @Test
    public void loginChecksItsInputAndShowsTheServersFailure() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the no-network toast appears even though the fields are empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(login, R.id.login_btn_login);
        assertEquals("无网络连接,请连接网络后再登陆!", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        click(login, R.id.login_btn_login);
        assertEquals("账号不能为空!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.username, "20210001");
        click(login, R.id.login_btn_login);
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());

        type(login, R.id.passward, "wrong");
        click(login, R.id.login_btn_login);
        // The wrong password reaches the server, whose refusal text is shown, and nothing is saved
        // as a success.
        awaitToast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().getBoolean("is_success_login_key"));

        EditText password = login.findViewById(R.id.passward);
        // The eye toggles between plain and masked text, and both clear buttons empty their
        // fields.
        click(login, R.id.iv_hide_password);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.iv_hide_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.iv_clear_password);
        click(login, R.id.iv_clear_account);
        assertEquals("", password.getText().toString());
        assertEquals("", text(login.getWindow().getDecorView(), R.id.username));
    }

    @Test
    public void theMainScreenSendsAUserWithoutAPhoneNumberToCompleteDetails() throws Exception {
        // a password with characters that mean something in a URL's query
        fetch(HttpVarible.COMMON_HOST + "JwglxtApp/modifyPassword?id=20210002&oldPassword=654321&newPassword=" + Uri.encode("65&43+21#"));
        // signIn times out unless the login request carries this password intact.
        MainActivity main = openMain("20210002", "65&43+21#");
        // This user has no phone number, so the main screen sends them to complete details,
        // finishes and clears the success flag.
        nextStarted(main, XinxiActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(prefs().getBoolean("is_success_login_key"));
    }

    @Test
    public void theMainScreenKeepsACompleteUserAndSetsThePushAlias() throws Exception {
        MainActivity main = openMain("20210001", "123456");
        // A complete user stays: the pager is present, nothing is started and the push alias is
        // the account number.
        assertNotNull(main.findViewById(R.id.view_pager));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertEquals("20210001", app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }
}
