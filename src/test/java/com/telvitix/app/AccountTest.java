/*
 * Tests the account flows end to end against the in-process server: signing in with a right and a
 * wrong password, registering with an SMS code, resetting the password, and returning to login
 * once the server forgets the session token. Each test seeds the server's store with `account` or
 * reads codes back from it with `server.store.sms`, drives the real screens through the base's
 * type/click helpers, and then checks both the screen (toasts, the next started activity) and the
 * server's store.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.telvitix.app.activity.LoginActivity;
import com.telvitix.app.activity.RegisterActivity;
import com.telvitix.app.activity.ResetPasswordActivity;
import com.telvitix.app.activity.SplashActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.utils.AppPrefs;

import org.junit.Test;

/** Sign in, register, reset the password; the session ending with a 102. */
public class AccountTest extends AppTestBase {

    /**
     * Reaches the login screen through the splash; `next` fails unless the first screen the splash
     * starts is LoginActivity, so the first-visit mark has to be set before the splash is shown.
     */
    private LoginActivity loginScreen() {
        AppPrefs.markFirstVisit();
        show(SplashActivity.class);
        return next(LoginActivity.class);
    }

    @Test
    public void rightPasswordReachesTheMainScreen() {
        // `account` names the user "用户" plus the phone's last four digits, so "13800000001" yields
        // "用户0001", the name asserted below.
        account("13800000001", "secret1");
        MainActivity main = signIn("13800000001", "secret1");
        assertNotNull(main.findViewById(android.R.id.tabhost));
        assertEquals("用户0001", BaseApplication.getCurrentUser().getName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        account("13800000001", "secret1");
        LoginActivity login = loginScreen();
        type(login, R.id.et_phone_number, "13800000001");
        type(login, R.id.et_password, "wrong99");
        click(login, R.id.btn_login);
        // `toasted` only counts toasts shown since the click above, so a refusal toast left over
        // from earlier typing cannot satisfy this wait.
        waitFor("the refusal", () -> toasted("手机号或密码错误"));
        assertNull(BaseApplication.getCurrentUser());
    }

    @Test
    public void registerWithTheSmsCodeSignsIn() {
        // By the time this returns, the server has issued a REGISTER code for this phone, so it
        // can be read straight from the store.
        RegisterActivity register = registerScreen("13900000002");
        type(register, R.id.et_code, server.store.sms("13900000002", "REGISTER"));
        type(register, R.id.et_name, "张三");
        type(register, R.id.et_password1, "abc123");
        click(register, R.id.btn_login1);
        nextOf(MainActivity.class);
        assertEquals("张三", BaseApplication.getCurrentUser().getName());
        // The user record must now exist in the server's store, not only in the app's session.
        assertNotNull(server.store.find("user", "phone", "13900000002"));
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        RegisterActivity register = registerScreen("13900000002");
        String code = server.store.sms("13900000002", "REGISTER");
        // Picks a code that surely differs from the issued one: if the server issued 111111,
        // 222222 is typed; otherwise 111111 is typed.
        type(register, R.id.et_code, code.equals("111111") ? "222222" : "111111");
        type(register, R.id.et_name, "张三");
        type(register, R.id.et_password1, "abc123");
        click(register, R.id.btn_login1);
        waitFor("the refusal", () -> toasted("验证码错误"));
        // A refused code must leave no user record behind.
        assertNull(server.store.find("user", "phone", "13900000002"));
    }

    private RegisterActivity registerScreen(String phone) {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_register);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.et_phone_number1, phone);
        click(register, R.id.btn_get_code);
        // Both waits are needed: the code has to be in the store before a test reads it, and the
        // success toast shows that the app has taken in the reply.
        waitFor("the SMS code", () -> server.store.sms(phone, "REGISTER") != null);
        waitFor("the code's token", () -> toasted("验证码发送成功"));
        return register;
    }

    @Test
    public void resetPasswordThenSignInWithTheNewOne() {
        account("13800000003", "oldpw1");
        LoginActivity login = loginScreen();
        click(login, R.id.tv_forget_password);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        type(reset, R.id.et_phone_number, "13800000003");
        click(reset, R.id.btn_get_code);
        waitFor("the SMS code", () -> toasted("验证码发送成功"));
        // A reset code is stored under RESETPWD, apart from REGISTER codes for the same phone.
        type(reset, R.id.et_code, server.store.sms("13800000003", "RESETPWD"));
        type(reset, R.id.et_password, "newpw2");
        click(reset, R.id.btn_login);
        // The reset reply arrives asynchronously, so the test polls the store until the new
        // password shows up and only then asserts.
        waitFor("the new password", () -> "newpw2".equals(server.store.find("user", "phone", "13800000003").get("pwd")));
        assertEquals("newpw2", server.store.find("user", "phone", "13800000003").get("pwd"));
    }

    @Test
    public void anExpiredSessionReturnsToLogin() {
        account("13800000004", "secret4");
        MainActivity main = signIn("13800000004", "secret4");
        // Once the token is removed on the server, switching to tab 4 (the next line) must cause a
        // refused request that logs the user out: the test expects a LoginActivity start, with no
        // current user and no stored token.
        server.store.dropToken(AppPrefs.getToken());
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        nextOf(LoginActivity.class);
        assertNull(BaseApplication.getCurrentUser());
        assertNull(AppPrefs.getToken());
    }
}
