/*
 * Drives the membership flow end to end: an account with no membership sees neither expiry nor
 * avatar in the member centre, then applies through a confirm dialog that also starts a dial
 * intent, and the application lands in the server store. The test then approves it by editing the
 * store directly, makes the me tab reload the current user, and checks the reopened centre and the
 * refusal of a second application.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvitix.app.activity.MemberCenterActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.view.TobView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Apply for the VIP membership; after the platform's review the member centre shows it. */
public class VipTest extends UserAreaTestBase {

    @Test
    public void applyThenTheApprovedMembershipShowsItsExpiry() {
        Map<String, Object> me = account("13800000090", "secret1");
        MainActivity main = signIn("13800000090", "secret1");
        tab(main, 4);
        tap(view(main, R.id.cbv_member_serve));
        MemberCenterActivity centre = next(MemberCenterActivity.class);
        assertEquals("会员中心", ((TobView) centre.findViewById(R.id.tob_view)).getTitleView().getText().toString());
        waitFor("no membership shown", () -> !centre.findViewById(R.id.tv_expiration_time).isShown()
                && !centre.findViewById(R.id.rlyt_user_avatar).isShown());

        click(centre, R.id.btn_apply_menmber_identity);
        dialogConfirm();
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals("tel:4000000000", dial.getData().toString());
        waitFor("the application", () -> !server.store.table("vipApply").isEmpty());
        // The me tab's first load of me lands before the review, not over the reload after it.
        settle();
        List<Map<String, Object>> applied = server.store.table("vipApply");
        assertEquals(me.get("uid"), applied.get(0).get("uid"));

        // The platform's reviewer approves it for a year.
        long expiry = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
        applied.get(0).put("status", 1);
        me.put("vip", 1);
        me.put("vipExpireTime", expiry);

        centre.finish();
        // Leaving the me tab and coming back makes it load the user again, and the wait holds
        // until that load has brought the new vip flag.
        tab(main, 0);
        tab(main, 4);
        waitFor("the me tab to reload me", () -> BaseApplication.getCurrentUser().getVip() == 1);
        tap(view(main, R.id.cbv_member_serve));
        MemberCenterActivity again = next(MemberCenterActivity.class);
        String until = "有效期至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(expiry));
        waitFor("the expiry", () -> until.equals(text(again, R.id.tv_expiration_time)));
        // The expected name is 用户 followed by the phone's last four digits, 0090.
        assertEquals("用户0090", text(again, R.id.tv_user_name));
        assertTrue(again.findViewById(R.id.rlyt_user_avatar).isShown());
        click(again, R.id.btn_apply_menmber_identity);
        assertTrue("请耐心等待审核结果！", toasted("请耐心等待审核结果！"));
    }
}
