/*
 * Follows an invite code from one account to a new registration and back to the inviter's invite
 * page. The inviter's code is read from the seeded account, and a second user then registers
 * through the splash, login and register screens, entering that code. The test then logs out, logs
 * back in as the inviter and checks the invite count, the code shown digit by digit, and the
 * invitee's row. The invitee's row must open the homepage of the user the server created for the
 * new phone number.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitix.app.activity.InviteRegisterActivity;
import com.telvitix.app.activity.LoginActivity;
import com.telvitix.app.activity.MemberDetailActivity;
import com.telvitix.app.activity.RegisterActivity;
import com.telvitix.app.activity.SplashActivity;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.view.CenterBtnView;

import org.junit.Test;

import java.util.Map;

/** A dealer registers with my invite code and shows among the users I invited. */
public class InviteTest extends UserAreaTestBase {

    @Test
    public void aRegistrationWithMyCodeShowsOnMyInvitePage() {
        Map<String, Object> me = account("13800000080", "secret1");
        // The invite code is generated by the stub server when the account is created.
        String code = (String) me.get("inviteCode");

        // The new dealer registers with the code I gave them.
        AppPrefs.markFirstVisit();
        show(SplashActivity.class);
        click(next(LoginActivity.class), R.id.tv_register);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.et_phone_number1, "13800000081");
        click(register, R.id.btn_get_code);
        waitFor("the SMS code", () -> toasted("验证码发送成功"));
        // The SMS code is read from the store for this phone and the REGISTER purpose, so it
        // matches what the server checks.
        type(register, R.id.et_code, server.store.sms("13800000081", "REGISTER"));
        type(register, R.id.et_name, "李四");
        type(register, R.id.et_password1, "secret2");
        type(register, R.id.et_invite_code, code);
        click(register, R.id.btn_login1);
        MainActivity theirs = nextOf(MainActivity.class);
        dropStarted();

        // The new dealer's session is logged out first, so the inviter's sign-in starts from a
        // clean login screen.
        MainActivity mine = login(logout(theirs), "13800000080", "secret1");
        tab(mine, 4);
        CenterBtnView share = (CenterBtnView) view(mine, R.id.cbv_share);
        // The share button's right-hand text shows the inviter's code once the profile reply has
        // come.
        waitFor("my invite code", () -> code.equals(share.getTvRight().getText().toString()));
        tap(share);
        InviteRegisterActivity page = next(InviteRegisterActivity.class);
        // The count label keeps its spaces exactly; the invitee is registered but not certified,
        // hence 0 in the next line.
        waitFor("the count", () -> "我邀请的  1人  ".equals(text(page, R.id.tv_invite_number)));
        assertEquals("（已注册认证0人）", text(page, R.id.tv_register_number));
        // The code view holds one TextView per character, joined by digits before comparing.
        waitFor("the code on the page", () -> code.equals(digits((ViewGroup) page.findViewById(R.id.invite_code_view))));

        tapRow((ListView) page.findViewById(R.id.listView), "李四");
        MemberDetailActivity member = next(MemberDetailActivity.class);
        // The row opens the invitee's homepage with the uid the server gave the new phone number.
        assertEquals(server.store.find("user", "phone", "13800000081").get("uid"), member.getIntent().getStringExtra("userId"));
    }

    private static String digits(ViewGroup codeView) {
        StringBuilder s = new StringBuilder();
        // Every child is cast to TextView; any other child view throws a ClassCastException.
        for (int i = 0; i < codeView.getChildCount(); i++) s.append(((TextView) codeView.getChildAt(i)).getText());
        return s.toString();
    }
}
