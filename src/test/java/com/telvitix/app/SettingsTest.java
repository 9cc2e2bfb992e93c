/*
 * Covers the notification switches and the settings screen, reached from the me tab at index 4.
 * The first test flips the push and SMS radio buttons and checks each toast and the flag written
 * on the stored user row. It then reopens the screen to see those values read back from the
 * server. The second test walks the hotline, the info web pages, the password screen and both
 * outcomes of the logout dialog, checking session state in the app and on the server.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.RadioButton;

import com.telvitix.app.activity.AdviceSetting;
import com.telvitix.app.activity.LoginActivity;
import com.telvitix.app.activity.ResetPasswordActivity;
import com.telvitix.app.activity.SettingActivity;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.utils.AppPrefs;

import org.junit.Test;

import java.util.Map;

/** Notification switches and the settings screen, from the me tab's gear icon. */
public class SettingsTest extends UserAreaTestBase {

    @Test
    public void switchesAreSavedOnTheServerAndReadBack() {
        Map<String, Object> me = account("13800000100", "secret1");
        SettingActivity settings = settings("13800000100");
        click(settings, R.id.tv_advice);
        AdviceSetting advice = next(AdviceSetting.class);
        // A new account starts with both "yes" buttons checked once the screen has loaded its
        // values.
        waitFor("the switches", () -> checked(advice, R.id.rb_yes2) && checked(advice, R.id.rb_yes3));

        click(advice, R.id.rb_no2);
        waitFor("push off", () -> toasted("推送通知已关闭"));
        click(advice, R.id.rb_no3);
        waitFor("SMS off", () -> toasted("短信通知已关闭"));
        // The stored user row is the same map the server writes, so a switched-off channel shows
        // up as 1 right away.
        assertEquals(1, me.get("offPush"));
        assertEquals(1, me.get("offSms"));

        // The screen is finished before reopening, so the new one must load the saved values
        // rather than keep its own state.
        advice.finish();
        click(settings, R.id.tv_advice);
        AdviceSetting again = next(AdviceSetting.class);
        waitFor("the saved switches", () -> checked(again, R.id.rb_no2) && checked(again, R.id.rb_no3));
        click(again, R.id.rb_yes3);
        waitFor("SMS on", () -> toasted("短信通知已开启"));
        // Switching SMS back on writes 0, while push stays off.
        assertEquals(0, me.get("offSms"));
    }

    @Test
    public void infoPagesPasswordHotlineAndLogout() {
        account("13800000101", "secret1");
        MainActivity main = signIn("13800000101", "secret1");
        tab(main, 4);
        tap(view(main, R.id.iv_service));
        dialogConfirm();
        // getNextStartedActivity takes the dial intent that confirming the hotline dialog started.
        assertEquals("tel:4000000000", shadowOf(app()).getNextStartedActivity().getData().toString());

        tap(view(main, R.id.iv_setting));
        SettingActivity settings = next(SettingActivity.class);
        // rows and pages are parallel arrays: tapping rows[i] must open a WebViewActivity whose
        // URL ends with pages[i]. endsWith is used because the base URL comes from the server.
        int[] rows = {R.id.tv_account, R.id.tv_help, R.id.tv_contact, R.id.tv_about_ejauto, R.id.tv_user_terms};
        String[] pages = {"/about/account.html", "/help/helpGuide.html", "/about/contact.html", "/about/aboutus.html",
                "/help/userprotocal.html"};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            // Each call takes the next started intent off the queue, so every pass sees the one
            // its own click started.
            Intent page = shadowOf(app()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("URL").endsWith(pages[i]));
        }
        click(settings, R.id.tv_modify_password);
        next(ResetPasswordActivity.class);

        // Cancelling the logout keeps the session.
        String token = BaseApplication.getToken2();
        click(settings, R.id.btn_logout);
        dialogTap("取消");
        assertNotNull(BaseApplication.getCurrentUser());
        assertNotNull(server.store.userByToken(token));

        click(settings, R.id.btn_logout);
        // Confirming the logout clears the current user, the token, the saved user and the
        // server's session, and opens the login screen.
        dialogConfirm();
        nextOf(LoginActivity.class);
        assertNull(BaseApplication.getCurrentUser());
        assertNull(BaseApplication.getToken2());
        assertNull(AppPrefs.getUser());
        assertNull(server.store.userByToken(token));
    }

    private SettingActivity settings(String phone) {
        // Signs in with "secret1", so the account must have been created with that password.
        MainActivity main = signIn(phone, "secret1");
        tab(main, 4);
        tap(view(main, R.id.iv_setting));
        return next(SettingActivity.class);
    }

    private static boolean checked(AdviceSetting a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }
}
