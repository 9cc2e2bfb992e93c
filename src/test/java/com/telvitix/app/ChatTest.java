package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.telvitix.app.activity.LoginActivity;
import com.telvitix.app.activity.MemberDetailActivity;
import com.telvitix.app.activity.SettingActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.im.ConversationActivity;
import com.telvitix.app.im.ConversationListActivity;
import com.telvitix.app.im.IMSendObraVikListActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Chats started from a car source's detail and a member's page; the pinned system channel. */
public class ChatTest extends CarSourceTestBase {

    /**
     * The greeting the app sends when a chat is started from a car source. Messages and list rows
     * are found by this text.
     */
    private static final String GREETING = "您好！我对这个车源感兴趣，方便谈谈吗？";

    @Test
    public void theSourceCardReachesTheSellerWhoOpensTheSource() throws Exception {
        Map<String, Object> seller = account("13800000721", "secret1");
        // publish returns the new source's id, which the card later has to open.
        String uid = publish(seller, 10101, "矿石白", 300000, 1, 310000);
        account("13800000722", "secret1");
        MainActivity main = signIn("13800000722", "secret1");
        ObraVikDetailActivity detail = openNewest(main);
        click(detail, R.id.btn_send_msg);
        // The chat is launched as a view intent and shown here so its messages can be checked.
        ConversationActivity sent = show(ConversationActivity.class, startedWith(Intent.ACTION_VIEW));
        // My name comes from the app's user info provider, which answers later.
        waitFor("my card and greeting, unread, under my name", () -> find(sent.getWindow().getDecorView(), GREETING) != null
                && find(sent.getWindow().getDecorView(), "未读") != null
                && exact(sent.getWindow().getDecorView(), "用户0722") != null);

        // The seller's side is reached by logging the buyer out and the seller in on the same app.
        LoginActivity login = logout(main);
        login(login, "13800000721", "secret1");
        ConversationListActivity list = conversations((String) seller.get("uid"));
        // The seller's list must hold the buyer's greeting row, and tapping that row opens the
        // chat by URI.
        tapRow(rows(list), GREETING);
        Intent open = startedWith(Intent.ACTION_VIEW);
        // The query carries the chat's target, so only the rest of the URI is compared, which
        // names a private conversation.
        assertEquals("rong://com.telvitix.app/conversation/private", open.getData().buildUpon().clearQuery().build().toString());
        ConversationActivity chat = show(ConversationActivity.class, open);
        waitFor("the card", () -> find(chat.getWindow().getDecorView(), "2020款320Li 时尚型") != null);
        // Tapping the card's series text opens the source's detail with the published id.
        clickText(chat.getWindow().getDecorView(), "3系");
        ObraVikDetailActivity opened = nextOf(ObraVikDetailActivity.class);
        assertEquals(uid, opened.getIntent().getStringExtra("obraVikId"));
        waitFor("the source", () -> text(opened, R.id.tv_car_category).equals("2020款320Li 时尚型"));
    }

    @Test
    public void aMembersPageCallsAndChatsWithThem() throws Exception {
        Map<String, Object> seller = account("13800000723", "secret1");
        publish(seller, 10101, "矿石白", 300000, 1, 310000);
        account("13800000724", "secret1");
        ObraVikDetailActivity detail = openNewest(signIn("13800000724", "secret1"));
        click(detail, R.id.rlyt_user_basic_info);
        MemberDetailActivity member = nextOf(MemberDetailActivity.class);
        // The name arrives from the server, so the test waits for it.
        waitFor("the member", () -> text(member, R.id.tv_name).equals("用户0723"));
        // The page's own copy of the member (the chat button needs it) shows the main brands.
        waitFor("the member's page", () -> member.findViewById(R.id.tv_main_brand) != null
                && !text(member, R.id.tv_main_brand).isEmpty());

        click(member, R.id.rlyt_phone);
        // The phone row asks before dialling, with the member's number in the question.
        waitFor("the number", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否拨打电话：13800000723") != null);
        ShadowDialog.getLatestDialog().dismiss();

        click(member, R.id.rlyt_send_msg);
        Intent open = startedWith(Intent.ACTION_VIEW);
        // The chat's target is the member's uid, taken from the URI's query.
        assertEquals(seller.get("uid"), open.getData().getQueryParameter("targetId"));
        ConversationActivity chat = show(ConversationActivity.class, open);
        View root = chat.getWindow().getDecorView();
        // The first EditText under the chat is its input. The sent text then shows as unread.
        first(root, EditText.class).setText("还有现车吗");
        clickText(root, "发送");
        waitFor("my text, unread", () -> find(root, "还有现车吗") != null && find(root, "未读") != null);
        // The input bar's car-source button (ExtensionModule) lets me pick one of my car sources.
        clickText(root, "车源");
        assertEquals(IMSendObraVikListActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSystemMessageIsPinnedAndOpensItsTarget() throws Exception {
        Map<String, Object> seller = account("13800000725", "secret1");
        String uid = publish(seller, 10101, "矿石白", 300000, 1, 310000);
        Map<String, Object> me = account("13800000726", "secret1");
        // The platform writes to me from the system channel.
        RongIMClient.connect("10001@platform", new NoCallback());
        TextMessage notice = TextMessage.obtain("您关注的车源已上架");
        // The extra carries the published source's id and the title that is later tapped to open
        // it.
        notice.setExtra("{\"targetView\":11,\"targetId\":\"" + uid + "\",\"title\":\"车源上架\",\"msg\":\"宝马3系 矿石白\"}");
        RongIMClient.getInstance().sendMessage(Message.obtain((String) me.get("uid"), Conversation.ConversationType.SYSTEM, notice),
                null, null, null);

        // A newer private chat of mine stays under the pinned channel.
        ObraVikDetailActivity detail = openNewest(signIn("13800000726", "secret1"));
        click(detail, R.id.btn_send_msg);
        // The chat screen is never shown and its intent is only consumed. The greeting row in the
        // list therefore comes from the tap itself.
        startedWith(Intent.ACTION_VIEW);
        ConversationListActivity list = conversations((String) me.get("uid"));
        ListView rows = rows(list);
        waitFor("two conversations", () -> rows(rows) == 2);
        // The system row stays at index 0 even though the greeting is newer.
        assertEquals(0, rowWith(rows, "您关注的车源已上架"));
        assertEquals(1, rowWith(rows, GREETING));
        waitFor("the channel's name", () -> exact(rows, "系统通知") != null);

        tapRow(rows, "您关注的车源已上架");
        Intent open = startedWith(Intent.ACTION_VIEW);
        // This time the URI names a system conversation.
        assertEquals("rong://com.telvitix.app/conversation/system", open.getData().buildUpon().clearQuery().build().toString());
        ConversationActivity channel = show(ConversationActivity.class, open);
        waitFor("the notice", () -> find(channel.getWindow().getDecorView(), "宝马3系 矿石白") != null);
        // Tapping the title from the extra opens the target source.
        clickText(channel.getWindow().getDecorView(), "车源上架");
        ObraVikDetailActivity opened = nextOf(ObraVikDetailActivity.class);
        assertEquals(uid, opened.getIntent().getStringExtra("obraVikId"));
    }

    /** Me tab, settings, log out and confirm; the login screen opens. */
    private LoginActivity logout(MainActivity main) {
        tab(main, 4);
        // The wait makes sure the settings icon is shown before it is tapped.
        waitFor("the me tab", () -> main.findViewById(R.id.iv_setting) != null && main.findViewById(R.id.iv_setting).isShown());
        main.findViewById(R.id.iv_setting).performClick();
        SettingActivity settings = nextOf(SettingActivity.class);
        click(settings, R.id.btn_logout);
        // The confirm dialog's right button confirms the logout.
        dialog().findViewById(R.id.tv_right).performClick();
        return nextOf(LoginActivity.class);
    }

    /**
     * The conversation list, once the app has joined IM as this user. No reachable screen opens it
     * (only the unused ProfileFragment's service row), so it is started the way that row does.
     */
    private ConversationListActivity conversations(String uid) {
        // The IM user is matched by uid, not just checked for presence. After an account switch,
        // the previous user's session therefore does not count.
        waitFor("IM joined", () -> BaseApplication.getImUserInfo() != null && uid.equals(BaseApplication.getImUserInfo().getUuid()));
        return show(ConversationListActivity.class);
    }

    /** The list the conversation list screen consists of. */
    private static ListView rows(ConversationListActivity list) {
        // The list is the first child of the activity's content view.
        return (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** An IM connect callback that ignores the outcome. */
    static class NoCallback extends RongIMClient.ConnectCallback {
        @Override
        public void onTokenIncorrect() {
        }

        @Override
        public void onSuccess(String userId) {
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
        }
    }
}
