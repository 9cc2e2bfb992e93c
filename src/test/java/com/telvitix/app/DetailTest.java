/*
 * Exercises the car-source detail screen end to end: a seller account publishes a source in the
 * stub server, and a buyer opens it as the newest in the market tab. Each test then follows one
 * control to the screen, dialog or intent it produces. Robolectric shadows report the latest
 * dialog, toasts and started intents, and the stub server's store is read back to check what the
 * app sent. openNewest(String) and tapInDialog add account creation and exact-label dialog taps on
 * top of the CarSourceTestBase helpers.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.activity.obravik.CSourceBrowseListActivity;
import com.telvitix.app.activity.obravik.CSourceEvaluateListActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.activity.obravik.ReportObraVikActivity;
import com.telvitix.app.im.ConversationActivity;
import com.telvitix.app.view.MultipleStatusView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A car source's detail, photos, viewers, comments and share. */
public class DetailTest extends CarSourceTestBase {

    /** From the launcher: the buyer signs in and opens the newest car source of the market tab. */
    protected ObraVikDetailActivity openNewest(String buyerPhone) {
        // The buyer account has to exist before signIn; the overload that takes the main screen
        // does the navigation to the newest source.
        account(buyerPhone, "secret1");
        return openNewest(signIn(buyerPhone, "secret1"));
    }

    /** The dialog shown last, its view with exactly this text tapped. */
    protected void tapInDialog(String label) {
        // Always the dialog shown most recently, so after one dialog replaces another this targets
        // the new one.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // An exact text match: a view whose text merely contains the label is not taken, and a
        // null result fails with the label in the message.
        android.widget.TextView view = exact(d.getWindow().getDecorView(), label);
        assertNotNull("no " + label, view);
        view.performClick();
        // Idling lets the work posted by the click run before the test's next step looks at the
        // screen.
        idleFor(100);
    }

    @Test
    public void detailShowsTheSourceItsPhotosViewersAndShare() throws Exception {
        Map<String, Object> seller = account("13800000002", "pw");
        // saveFile returns the stored file's URL, which is embedded in the pics JSON so the app
        // downloads these bytes as photos.
        String pic1 = server.saveFile("front.jpg", new byte[]{1, 2, 3});
        String pic2 = server.saveFile("back.jpg", new byte[]{4, 5, 6});
        // The trailing key/value pairs add a remark and two photos to the published source; the
        // returned uid is used to look the row up later.
        String uid = publish(seller, 10101, "矿石白", 300000, 1, 310000, "remark", "可上牌",
                "pics", "[{\"url\":\"" + pic1 + "\"},{\"url\":\"" + pic2 + "\"}]");
        ObraVikDetailActivity detail = openNewest("13800000001");

        // The catalog names, colours and region come from the stub server's data for the published
        // category, not from this test.
        assertEquals("2020款320Li 时尚型", text(detail, R.id.tv_car_category));
        assertEquals("3系", text(detail, R.id.tv_car_series));
        assertEquals("矿石白/黑色", text(detail, R.id.tv_color));
        assertEquals("东区  上海市", text(detail, R.id.tv_car_region));
        assertEquals("现车", text(detail, R.id.tv_source_status));
        assertEquals("手续随车", text(detail, R.id.tv_formalitie_time));
        assertEquals("可上牌", text(detail, R.id.tv_remark));
        // The source code is generated by the server, so it is read back from the store rather
        // than written out here.
        assertEquals(server.store.find("obravik", "uid", uid).get("obraVikCode"), text(detail, R.id.tv_car_source_id));
        assertTrue(text(detail, R.id.tv_user_name).contains("用户0002"));
        // The viewer count reads 1 only after the screen has recorded this visit; waiting for the
        // stored row avoids reading the count before that.
        waitFor("the visit recorded", () -> server.store.table("obravikBrowse").size() == 1);
        assertEquals("1", text(detail, R.id.tv_browse_number));

        LinearLayout photos = (LinearLayout) detail.findViewById(R.id.llyt_horizontal_scrollview);
        // One child view per picture in the pics list.
        assertEquals(2, photos.getChildCount());
        // Tapping the second photo opens the pager on the same two photos, positioned at index 1.
        photos.getChildAt(1).performClick();
        ImagePagerActivity pager = next(ImagePagerActivity.class);
        ViewPager pages = (ViewPager) pager.findViewById(R.id.hacky_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());

        click(detail, R.id.tv_browse_number);
        CSourceBrowseListActivity viewers = next(CSourceBrowseListActivity.class);
        // The buyer's own visit shows in the viewer list.
        tapRow((ListView) viewers.findViewById(R.id.list_view), "用户0001");
        click(detail, R.id.tv_evaluate_number);
        CSourceEvaluateListActivity comments = next(CSourceEvaluateListActivity.class);
        // With no comments stored, the comment list shows its empty-state text once the reply has
        // come.
        waitFor("no comments yet", () -> find(comments.getWindow().getDecorView(), "暂时没有任何车源评价！") != null);

        // The right-hand navigation button opens a popup menu; its share item opens a dialog
        // holding the WeChat icon.
        click(detail, R.id.btn_nav_right);
        popup(detail).findViewById(R.id.tv_share_car_source).performClick();
        dialogWith(R.id.iv_weixin).findViewById(R.id.iv_weixin).performClick();
        // The share arrives as a system chooser that wraps the actual ACTION_SEND intent.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text names brand, series and trim, and ends with the app's own deep link
        // carrying the source uid, the same link LinkTest opens.
        assertTrue(text, text.contains("宝马 3系 2020款320Li 时尚型") && text.endsWith("telvitix://app?obraVikId=" + uid));
    }

    @Test
    public void chatSendsTheSourceCardAndOpensTheConversation() throws Exception {
        Map<String, Object> seller = account("13800000002", "pw");
        publish(seller, 10101, "矿石白", 300000, 1, 310000);
        ObraVikDetailActivity detail = openNewest("13800000001");
        // The chat button starts an implicit VIEW intent on the IM library's conversation URI
        // rather than a named activity.
        click(detail, R.id.btn_send_msg);
        Intent open = startedWith(Intent.ACTION_VIEW);
        // The query is cleared to compare only the base URI; the target id lives in the query and
        // is checked next.
        assertEquals("rong://com.telvitix.app/conversation/private", open.getData().buildUpon().clearQuery().build().toString());
        assertEquals(seller.get("uid"), open.getData().getQueryParameter("targetId"));
        // The conversation screen is started with the same intent, as the system would deliver it.
        ConversationActivity chat = show(ConversationActivity.class, open);
        // The source card and the greeting text are both sent into the conversation.
        waitFor("the card and the greeting", () -> find(chat.getWindow().getDecorView(), "2020款320Li 时尚型") != null
                && find(chat.getWindow().getDecorView(), "我对这个车源感兴趣") != null);
    }

    @Test
    public void callTheSellerThenEvaluateTheSource() throws Exception {
        Map<String, Object> seller = account("13800000002", "pw");
        String uid = publish(seller, 10101, "矿石白", 300000, 1, 310000);
        ObraVikDetailActivity detail = openNewest("13800000001");

        // The phone button opens a dialog whose dial label, tapped, leads to a confirmation
        // showing the number; the second tap on the same label dials.
        click(detail, R.id.btn_to_phone);
        tapInDialog("拨打电话");
        waitFor("the number", () -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否拨打电话：13800000002") != null);
        tapInDialog("拨打电话");
        // Dialing goes through ACTION_DIAL with a tel: URI, so no call permission is involved.
        assertEquals("tel:13800000002", startedWith(Intent.ACTION_DIAL).getData().toString());

        // Back from the call, the evaluation: nothing chosen is refused and the dialog stays.
        waitFor("the evaluation", () -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "靠谱车源") != null);
        // The dialog is kept to check it is still showing after an empty submit.
        Dialog evaluate = ShadowDialog.getLatestDialog();
        tapInDialog("提交");
        waitFor("the refusal", () -> toasted("请选择评价标签或填写评价内容"));
        assertTrue(evaluate.isShowing());
        tapInDialog("靠谱车源");
        // The first EditText in the evaluation dialog is taken as the comment box.
        first(evaluate.getWindow().getDecorView(), EditText.class).setText("车况和描述一致");
        tapInDialog("提交");
        // Both the success toast and the detail's comment count must update; the count comes from
        // a reload, so it is polled.
        waitFor("the comment", () -> toasted("车源评价成功") && "1".equals(text(detail, R.id.tv_evaluate_number)));
        // The comment is stored against the source's uid.
        assertEquals(uid, server.store.table("obravikComment").get(0).get("csourceUid"));

        click(detail, R.id.tv_evaluate_number);
        CSourceEvaluateListActivity comments = next(CSourceEvaluateListActivity.class);
        tapRow((ListView) comments.findViewById(R.id.list_view), "车况和描述一致");
        assertNotNull(find(comments, "靠谱车源"));
    }

    @Test
    public void reportNeedsAReasonAndAShortRemark() throws Exception {
        String uid = publish(account("13800000002", "pw"), 10101, "矿石白", 300000, 1, 310000);
        ObraVikDetailActivity detail = openNewest("13800000001");
        click(detail, R.id.tv_report);
        ReportObraVikActivity report = next(ReportObraVikActivity.class);

        // Submitting with no reason chosen is refused locally with a toast.
        click(report, R.id.btn_submit);
        assertTrue("请选择举报原因！", toasted("请选择举报原因！"));
        click(report, R.id.rb_report_reason2);
        // Too long a remark: the screen warns while typing, and the server refuses it.
        type(report, R.id.et_remark, new String(new char[251]).replace('\0', '假'));
        assertTrue("举报字数不能超过250个字！", toasted("举报字数不能超过250个字！"));
        // Toasts are cleared so that the next check can only pass on the refusal after submit, not
        // on the warning raised while typing.
        ShadowToast.reset();
        click(report, R.id.btn_submit);
        MultipleStatusView status = (MultipleStatusView) report.findViewById(R.id.multiple_status_view);
        // The status view returns to its content state once the server has answered the submit.
        waitFor("the answer", () -> status.getViewStatus() == MultipleStatusView.STATUS_CONTENT);
        assertTrue("举报字数不能超过250个字！", toasted("举报字数不能超过250个字！"));
        assertFalse(report.isFinishing());
        // The refused report leaves no stored row and the screen stays open.
        assertTrue(server.store.table("obravikReport").isEmpty());

        // Typing replaces the over-long remark with a short one.
        type(report, R.id.et_remark, "价格明显不实");
        click(report, R.id.btn_submit);
        waitFor("the report sent", report::isFinishing);
        assertTrue("感谢您的举报，我们将核实并处理！", toasted("感谢您的举报，我们将核实并处理！"));
        Map<String, Object> row = server.store.table("obravikReport").get(0);
        assertEquals(uid, row.get("csourceUid"));
        // Reason 2 is the value sent for the rb_report_reason2 button chosen above.
        assertEquals(2, row.get("reason"));
        assertEquals("价格明显不实", row.get("remark"));
    }
}
