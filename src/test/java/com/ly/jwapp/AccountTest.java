/*
 * Drives the account screens under Robolectric against the local school server that the base class
 * starts, checking dialogs, toasts, started screens and saved preferences. Most tests sign in
 * first, so the saved account, password and user details come from the server's data.
 */
package com.ly.jwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ly.jwapp.common.LoginActivity;
import com.ly.jwapp.utils.Base64Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 (log out) to 10: log out, change or reset the password, complete the details. */
public class AccountTest extends AppTestBase {

    @Test
    public void logOutAfterConfirmingClearsTheLoginAndThePushAlias() throws Exception {
        // openMain signs in, opens the main screen and waits for its requests, so the exit button
        // is ready.
        MainActivity main = openMain("20210001", "123456");
        SharedPreferences push = app.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        click(main, R.id.tv_exit);
        // dialogText waits until the confirmation shows; this first round cancels it.
        dialogText();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling keeps the login flag and the push alias, which is the account number, and
        // starts nothing.
        assertTrue(prefs().getBoolean("is_success_login_key"));
        assertEquals("20210001", push.getString("alias", null));
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.tv_exit);
        assertEquals("您确定要退出登录吗？", dialogText());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("is_success_login_key"));
        assertEquals("", push.getString("alias", null));
        assertTrue(push.getBoolean("stopped", false));
        nextStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void chooseHowToChangeThePassword() throws Exception {
        MainActivity main = openMain("20210001", "123456");
        click(main, R.id.tv_modify_password);
        // The intent that the main screen started is reused to open the chooser, as the system
        // would.
        ChooseModifyTypeActivity choose = open(ChooseModifyTypeActivity.class, nextStarted(main, ChooseModifyTypeActivity.class));
        click(choose, R.id.ll_sjyzmxg);
        // The phone-code option only shows a notice dialog. The old-password option opens the
        // change screen and closes the chooser.
        assertEquals("暂无开通此功能!", dialogText());
        click(choose, R.id.ll_ymmxg);
        nextStarted(choose, ModifyVcardActivity.class);
        assertTrue(choose.isFinishing());
    }

    @Test
    public void changeThePasswordChecksEachFieldThenSavesTheNewOne() throws Exception {
        // signIn saves the password that the screen compares the old password against locally,
        // before any request is sent.
        signIn("20210001", "123456");
        ModifyVcardActivity modify = open(ModifyVcardActivity.class, null);
        // Checks run in order and stop at the first failure: an empty old password, a wrong old
        // password, a new password under six characters, an empty confirmation, then a mismatch.
        click(modify, R.id.submit);
        assertEquals("原密码不能为空!", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_jiu_passward, "wrong1");
        click(modify, R.id.submit);
        assertTrue(visible(modify, R.id.ll_err_ymm));
        type(modify, R.id.et_jiu_passward, "123456");
        type(modify, R.id.et_xin_passward, "abc");
        click(modify, R.id.submit);
        assertEquals("新输入的密码要6位以上!", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_xin_passward, "abcdef");
        click(modify, R.id.submit);
        assertEquals("确认密码不能为空!", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_zaicishuru_passward, "abcdeg");
        click(modify, R.id.submit);
        assertTrue(visible(modify, R.id.ll_err_byz));
        // The mismatch shows its own error and hides the old-password error raised earlier.
        assertFalse(visible(modify, R.id.ll_err_ymm));

        type(modify, R.id.et_zaicishuru_passward, "abcdef");
        click(modify, R.id.submit);
        // Success waits for the server's answer. The new password is then saved Base64-encoded,
        // and signing in with it shows the server stored it.
        awaitToast("修改成功!");
        assertTrue(modify.isFinishing());
        assertEquals("abcdef", new String(Base64Utils.decryptBASE64(prefs().getString("password"))));
        signIn("20210001", "abcdef");

        // the saved password is out of date: the server refuses with its reason
        prefs().putString("password", Base64Utils.encryptBASE64("123456".getBytes()));
        // The stale saved value passes the local comparison, so the toast carries the server's
        // text and the screen stays open.
        modify = open(ModifyVcardActivity.class, null);
        type(modify, R.id.et_jiu_passward, "123456");
        type(modify, R.id.et_xin_passward, "qwerty");
        type(modify, R.id.et_zaicishuru_passward, "qwerty");
        click(modify, R.id.submit);
        awaitToast("原密码错误");
        assertFalse(modify.isFinishing());
    }

    @Test
    public void forgotPasswordChecksTheFieldsAndResetsForTheChosenType() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.wangjimima);
        WangjimimaActivity reset = open(WangjimimaActivity.class, nextStarted(login, WangjimimaActivity.class));
        click(reset, R.id.submit);
        // Reset fields are checked in order: account, email present, email shape, then ID number.
        assertEquals("账号不能为空!", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.zhanghao, "T0001");
        click(reset, R.id.submit);
        assertEquals("邮箱地址不能为空!", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.youxiang, "wang@example");
        click(reset, R.id.submit);
        // An address like wang@example fails the shape check and shows the inline email error
        // instead of a toast.
        assertTrue(visible(reset, R.id.ll_err_yx));
        type(reset, R.id.youxiang, "wang@example.com");
        click(reset, R.id.submit);
        assertEquals("身份证号码不能为空!", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.shenfenzheng, "11010119800202002X");

        click(reset, R.id.submit); // as a student: no such student
        // With the student type in effect, the teacher account is unknown and the dialog leaves
        // the screen open.
        assertEquals("账号不存在", dialogText());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(reset.isFinishing());
        click(reset, R.id.tv_teacher);
        click(reset, R.id.submit);
        // For a teacher the password becomes the last six characters of the ID number, 02002X
        // here, which the final sign-in confirms.
        assertEquals("密码已重置为身份证号码后六位：02002X", dialogText());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(reset.isFinishing());
        signIn("T0001", "02002X");
    }

    @Test
    public void completeDetailsChecksTheFieldsAndTheServerKeepsThem() throws Exception {
        signIn("20210002", "654321");
        XinxiActivity xinxi = open(XinxiActivity.class, null);
        // The fields start filled from the signed-in user's saved details, while the phone field
        // is left to fill in.
        assertEquals("lisi@example.com", text(xinxi.getWindow().getDecorView(), R.id.youxiang));
        assertEquals("430102200305056789", text(xinxi.getWindow().getDecorView(), R.id.shenfenzheng));
        click(xinxi, R.id.submit);
        assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
        // 2370000000 (ten digits) fails the phone check; 13700000003 passes it.
        type(xinxi, R.id.shoujihaoma, "2370000000");
        click(xinxi, R.id.submit);
        assertTrue(visible(xinxi, R.id.ll_err_sjh));
        type(xinxi, R.id.shoujihaoma, "13700000003");
        // Clearing the email, and later the ID number, reaches each empty check in turn once the
        // earlier fields are valid.
        type(xinxi, R.id.youxiang, "");
        click(xinxi, R.id.submit);
        assertEquals("邮箱地址不能为空!", ShadowToast.getTextOfLatestToast());
        type(xinxi, R.id.youxiang, "lisi@");
        click(xinxi, R.id.submit);
        assertTrue(visible(xinxi, R.id.ll_err_yx));
        type(xinxi, R.id.youxiang, "lisi@example.org");
        type(xinxi, R.id.shenfenzheng, "");
        click(xinxi, R.id.submit);
        assertEquals("身份证号码不能为空!", ShadowToast.getTextOfLatestToast());
        type(xinxi, R.id.shenfenzheng, "4301");
        click(xinxi, R.id.submit);
        // Unlike the empty checks, this message arrives asynchronously, so the test waits for it.
        awaitToast("身份证号码格式不正确");

        type(xinxi, R.id.shenfenzheng, "430102200305056789");
        click(xinxi, R.id.submit);
        // Success sets the login flag and opens the main screen; signing in again shows the server
        // kept the phone number in the saved user details.
        awaitToast("信息提交成功!");
        assertTrue(prefs().getBoolean("is_success_login_key"));
        nextStarted(xinxi, MainActivity.class);
        signIn("20210002", "654321");
        assertTrue(prefs().getString("user_bean").contains("13700000003"));

        xinxi = open(XinxiActivity.class, null);
        // The other action leaves for the login screen with the login flag cleared.
        click(xinxi, R.id.tv_do);
        nextStarted(xinxi, LoginActivity.class);
        assertFalse(prefs().getBoolean("is_success_login_key"));
    }
}
