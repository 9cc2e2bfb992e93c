/*
 * Robolectric tests of the seek-car request detail screen, seen by dealers and by the requester.
 * Each test seeds accounts, requests, quotes and sources through the helpers inherited from
 * SeekCarTestBase. It then signs in and opens the request from a list. From there it drives taps
 * and dialogs, asserting both the screen text and the rows in server.store. Server-side effects
 * are checked only after waitFor, because the screens load and post asynchronously.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitix.app.activity.MySeeKCarActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.SeekCarQuoteActivity;
import com.telvitix.app.activity.obravik.MatchObraVikActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.im.ConversationActivity;

import io.rong.imkit.RongIM;

import org.junit.Test;

import java.util.Map;

/** A request's detail and its contacts, ending it, its matching sources, my requests. */
public class SeekCarDetailTest extends SeekCarTestBase {

    @Test
    public void aDealerWhoQuotedCallsEvaluatesAndChats() {
        // The buyer's phone ends in 0002; the detail later shows 用户0002 as the requester's name
        // and dials the full number.
        Map<String, Object> buyer = account("13800000002", "pw");
        // Extra pairs are appended after request()'s defaults, so remark becomes 要现车 here. City
        // 320500 is what the detail shows as 江苏省 and 苏州市.
        String uid = request(buyer, 10101, "矿石白", 320500, "remark", "要现车");
        Map<String, Object> dealer = account("13800000001", "secret1");
        CertSteps.personCertified(this, dealer);
        // The dealer's own quote opens up the requester's name, the quote section and the contact
        // buttons. Compare the dealer without a quote in the third test.
        quoted(uid, dealer);
        SeekCarDetailActivity detail = open(square(signIn("13800000001", "secret1")), "320Li");
        assertEquals("矿石白/黑色", text(detail, R.id.tv_car_color));
        assertEquals("江苏省", text(detail, R.id.textView6));
        assertEquals("苏州市", text(detail, R.id.textView4));
        assertEquals("要现车", text(detail, R.id.ed_remaket));
        // The only quote is this dealer's.
        assertEquals("1", text(detail, R.id.tv_number_quote));
        // With contactType left at 0, the contact line reads 报价后可见 even to a dealer who has
        // quoted. With contactType 1 it reads 不公开, as in the next test.
        assertEquals("报价后可见", text(detail, R.id.tv_contact));
        assertEquals("用户0002", text(detail, R.id.tv_header_name));
        assertTrue(detail.findViewById(R.id.ll_my_quote).isShown());

        // Calling goes through a confirm dialog and a dial intent carrying the buyer's number. The
        // screen then asks for an evaluation of the request.
        click(detail, R.id.btn_to_phone);
        tapInDialog("拨打电话");
        assertEquals("tel:13800000002", startedWith(Intent.ACTION_DIAL).getData().toString());
        // Back from the call, the evaluation.
        tapInDialog("不靠谱");
        tapInDialog("提交");
        waitFor("the comment", () -> toasted("寻车评价成功"));
        // The evaluation is stored as one carsearchComment row, linked to the request uid and
        // holding the picked label.
        Map<String, Object> comment = server.store.table("carsearchComment").get(0);
        assertEquals(uid, comment.get("csearchUid"));
        assertEquals("不靠谱", comment.get("label"));

        // The IM session the app opens for a signed-in user.
        RongIM.connect(BaseApplication.getUid() + "@session", new ChatTest.NoCallback());
        // Chat needs the connect call above. The view intent targets the buyer's uid, and the
        // conversation opens with a card naming the trim and a greeting.
        click(detail, R.id.btn_send_msg);
        Intent open = startedWith(Intent.ACTION_VIEW);
        assertEquals(buyer.get("uid"), open.getData().getQueryParameter("targetId"));
        ConversationActivity chat = show(ConversationActivity.class, open);
        waitFor("the card and the greeting", () -> find(chat.getWindow().getDecorView(), "2020款320Li 时尚型") != null
                && find(chat.getWindow().getDecorView(), "看到您在找这台车") != null);
    }

    @Test
    public void aCompanyAdminSeesEveryQuoteTheRequesterAndHisNumber() {
        Map<String, Object> buyer = account("13800000002", "pw");
        // contactType 1 is the hidden-contact setting, shown on the detail as 不公开.
        String uid = request(buyer, 10101, "矿石白", 320500, "contactType", "1");
        // Another dealer quotes. The company-certified dealer below has not quoted, yet still sees
        // the requester, that quote and the phone number.
        quoted(uid, account("13800000003", "pw"));
        Map<String, Object> dealer = account("13800000001", "secret1");
        CertSteps.companyCertified(this, dealer, "苏州宝通汽车贸易有限公司");
        SeekCarDetailActivity detail = open(square(signIn("13800000001", "secret1")), "320Li");
        assertEquals("不公开", text(detail, R.id.tv_contact));
        assertEquals("用户0002", text(detail, R.id.tv_header_name));
        ListView quotes = (ListView) detail.findViewById(R.id.lv_seekDedatils);
        waitFor("the other dealer's quote", () -> rowWith(quotes, "用户0003") > 0);

        click(detail, R.id.btn_to_phone);
        // Unlike the personally certified dealer without a quote, this one gets the dial dialog
        // with the number in it.
        waitFor("the number", () -> dialogSays("是否拨打电话：13800000002"));
        tapInDialog("取消");
        click(detail, R.id.btn_quote);
        // started skips any other screen started in between. The quote screen's CSearchInfo extra
        // must carry this request's uid.
        Intent quote = started(SeekCarQuoteActivity.class);
        assertEquals(uid, ((com.telvitix.app.newbean.CSearchInfo) quote.getSerializableExtra("cSearchInfo")).getUid());
    }

    @Test
    public void aDealerWhoHasNotQuotedMustQuoteFirst() {
        request(account("13800000002", "pw"), 10101, "矿石白", 320500);
        Map<String, Object> dealer = account("13800000001", "secret1");
        CertSteps.personCertified(this, dealer);
        SeekCarDetailActivity detail = open(square(signIn("13800000001", "secret1")), "320Li");
        // No quote by this dealer, so the name is masked as *** and the company hidden. Both
        // contact buttons below answer 请您先报价 instead of acting.
        assertEquals("***", text(detail, R.id.tv_header_name));
        assertEquals("报价后可见", text(detail, R.id.tv_header_company));
        click(detail, R.id.btn_to_phone);
        assertTrue(dialogSays("请您先报价"));
        tapInDialog("知道了");
        click(detail, R.id.btn_send_msg);
        assertTrue(dialogSays("请您先报价"));
        tapInDialog("知道了");
        // Without a certified company the dealer is warned, and may go on.
        click(detail, R.id.btn_quote);
        assertTrue(dialogSays("您还未通过公司认证"));
        tapInDialog("继续报价");
        // Going on past the warning still reaches the quote screen.
        started(SeekCarQuoteActivity.class);
    }

    @Test
    public void theRequesterMarksOneFoundAndCancelsAnother() {
        Map<String, Object> buyer = account("13800000001", "secret1");
        String found = request(buyer, 10101, "矿石白", 320500);
        // One buyer, two requests: the 320Li at 320500 is marked found, and the 2.0G at 330100 is
        // cancelled.
        String cancelled = request(buyer, 40101, "火山红", 330100);
        ListView list = square(signIn("13800000001", "secret1"));

        SeekCarDetailActivity detail = open(list, "320Li");
        // On his own request, the requester's information block stays hidden.
        assertFalse(detail.findViewById(R.id.ll_searcher_information).isShown());
        click(detail, R.id.btn_end_for_car);
        tapInDialog("我已找到，寻车成功");
        tapInDialog("确认");
        waitFor("the request found", () -> !detail.findViewById(R.id.btn_end_for_car).isShown());
        // The end button disappears once the server accepts. Status 1 records found, and status 2
        // below records cancelled.
        assertEquals(1, server.store.find("carsearch", "uid", found).get("status"));

        // The same square list still holds the second request, which is opened anew.
        SeekCarDetailActivity other = open(list, "2.0G");
        click(other, R.id.btn_end_for_car);
        tapInDialog("不想找了，取消寻车");
        tapInDialog("确认");
        waitFor("the request ended", () -> !other.findViewById(R.id.btn_end_for_car).isShown());
        assertEquals(2, server.store.find("carsearch", "uid", cancelled).get("status"));
    }

    @Test
    public void aRequestEndedElsewhereCannotBeEndedAgainAndMayBeDeleted() {
        Map<String, Object> buyer = account("13800000001", "secret1");
        String uid = request(buyer, 10101, "矿石白", 320500);
        request(buyer, 40101, "火山红", 330100);
        ListView list = square(signIn("13800000001", "secret1"));
        SeekCarDetailActivity detail = open(list, "320Li");
        // Meanwhile the request is cancelled on another phone.
        CertSteps.post(this, buyer, "/carsearch/finish/" + uid);
        // The screen still offers ending the request. The server refuses with 该寻车已结束 and keeps
        // status 2 from the cancel instead of 1.
        click(detail, R.id.btn_end_for_car);
        tapInDialog("我已找到，寻车成功");
        tapInDialog("确认");
        waitFor("the refusal", () -> toasted("该寻车已结束"));
        assertEquals(2, server.store.find("carsearch", "uid", uid).get("status"));

        // Nothing on screen offers the delete: the screen's own confirm step is called.
        detail.confirmDeleteCarSearch("确定删除该寻车？");
        tapInDialog("删除");
        // Deleting removes the row from the store and closes the detail. The square then reloads
        // with only the 2.0G request.
        waitFor("the request deleted", detail::isFinishing);
        assertNull(server.store.find("carsearch", "uid", uid));
        waitFor("the square without it", () -> rows(list) == 1 && rowWith(list, "320Li") < 0);
    }

    @Test
    public void theRequesterSeesTheMatchingSourcesOfHisModel() throws Exception {
        publish(account("13800000003", "pw"), 10101, "矿石白", 300000, 1, 310000);
        publish(account("13800000004", "pw"), 10102, "宝石黑", 340000, 1, 310000);
        // The sources are trims 10101 and 10102 of series 101, and 10201 of series 102.
        publish(account("13800000005", "pw"), 10201, "曜岩黑", 440000, 1, 310000);
        Map<String, Object> buyer = account("13800000001", "secret1");
        request(buyer, 10101, "矿石白", 320500);
        // A model of his own names the series only: any trim of it matches.
        request(buyer, 0, "白色", 330100, "carSeriesId", "101", "isInputCar", "1", "carName", "3系 定制版");
        ListView list = square(signIn("13800000001", "secret1"));

        SeekCarDetailActivity custom = open(list, "定制版");
        // categoryId 0 alone would give carSeriesId 0, so the extras set series 101. Both the
        // 10101 and 10102 sources then match, but not 10201.
        assertEquals("2条车源匹配", text(custom, R.id.tv_carsours));
        SeekCarDetailActivity detail = open(list, "320Li");
        // The catalog request matches its exact trim only, which here is the single 10101 source.
        assertEquals("1条车源匹配", text(detail, R.id.tv_carsours));
        // The match row lists those sources; its one row opens the source's detail, titled with
        // trim 10101's name.
        click(detail, R.id.rl_carsours);
        MatchObraVikActivity match = next(MatchObraVikActivity.class);
        ListView sources = (ListView) match.findViewById(R.id.lv_car_source_list);
        waitFor("the matching source", () -> sources.getAdapter() != null && rows(sources) == 1);
        tapRow(sources, "矿石白");
        ObraVikDetailActivity source = next(ObraVikDetailActivity.class);
        waitFor("its detail", () -> "2020款320Li 时尚型".equals(text(source, R.id.tv_car_category)));
    }

    @Test
    public void myRequestsShowTheirQuotesAndTheRecommendedSourcesFollow() throws Exception {
        publish(account("13800000003", "pw"), 10201, "曜岩黑", 440000, 1, 310000);
        // Another buyer's request, which must stay out of this buyer's list of two.
        request(account("13800000002", "pw"), 10102, "宝石黑", 320500);
        Map<String, Object> buyer = account("13800000001", "secret1");
        String uid = request(buyer, 10101, "矿石白", 320500);
        request(buyer, 40101, "火山红", 330100);
        quoted(uid, account("13800000004", "pw"));
        MainActivity main = signIn("13800000001", "secret1");

        click(main, R.id.hiv_carseek);
        MySeeKCarActivity my = next(MySeeKCarActivity.class);
        ListView mine = (ListView) my.findViewById(R.id.mlv_my_seek_car_list);
        // The 0004 dealer's quote shows on the 320Li row as 1个报价, and the row's ID comes from the
        // stored carSearchCode.
        waitFor("my two requests", () -> mine.getAdapter() != null && rows(mine) == 2);
        View row = rowAt(mine, rowWith(mine, "320Li"));
        assertEquals("1个报价", ((TextView) row.findViewById(R.id.tv_fever_people_quote)).getText().toString());
        assertEquals("寻车ID：" + server.store.find("carsearch", "uid", uid).get("carSearchCode"),
                ((TextView) row.findViewById(R.id.tv_number)).getText().toString());
        // City 330100 of the 2.0G request shows as 浙江省 on its row.
        assertEquals("卖到浙江省", ((TextView) rowAt(mine, rowWith(mine, "2.0G")).findViewById(R.id.tv_province)).getText().toString());

        click(my, R.id.rb_sell_car);
        ListView sources = (ListView) my.findViewById(R.id.lv_car_source_list);
        waitFor("the recommended sources", () -> sources.getAdapter() != null && rowWith(sources, "曜岩黑") >= 0);
        // The recommended page is the screen's second fragment. It shows -- in tv_main_car and has
        // the modify block visible.
        View page = my.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("--", ((TextView) page.findViewById(R.id.tv_main_car)).getText().toString());
        assertTrue(page.findViewById(R.id.ll_modify).isShown());

        // Back on the requests tab, the owner's detail of the 320Li request offers ending it.
        click(my, R.id.rb_buy_car);
        SeekCarDetailActivity detail = open(mine, "320Li");
        assertTrue(detail.findViewById(R.id.btn_end_for_car).isShown());
    }
}
