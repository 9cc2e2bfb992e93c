/*
 * Covers quoting on seek-car requests from both sides under Robolectric. The helpers request and
 * quoted set up requests and quotes directly on the test server and return their uids. Each test
 * therefore signs in only as the user it drives and opens the request from the square. Price
 * editing goes through EdPriceActivity, whose result is handed back with back, so the screen below
 * is resumed before its toasts and refreshes are checked. Server effects are checked in the
 * store's quote and quoteComment tables; screen effects are checked by waiting for views to
 * refresh.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telvitix.app.activity.CreateOrderActivity;
import com.telvitix.app.activity.EdPriceActivity;
import com.telvitix.app.activity.MyQuoteCenterActivity;
import com.telvitix.app.activity.QuoteDetailsActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.SeekCarQuoteActivity;
import com.telvitix.app.activity.quote.EditCarQuoteActivity;
import com.telvitix.app.im.ConversationActivity;
import com.telvitix.app.newbean.QuoteInfo;
import com.telvitix.app.view.TobView;

import org.junit.Test;

import java.util.Map;

/** Quoting on a seek-car request, the quote centre, a quote's detail, editing and deleting it. */
public class QuoteTest extends SeekCarTestBase {

    /** The price editor hands its result back and the screen under it is on top again (its toasts show there). */
    private void back(Activity from, Activity to) {
        returnResult(from, to);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
    }

    /**
     * The new-quote screen and the edit screen both put submit on the right of a title bar with
     * this id, so one helper serves both.
     */
    private static void submit(Activity a) {
        ((TobView) a.findViewById(R.id.cus_quote_car)).getRightView().performClick();
    }

    @Test
    public void aDealerQuotesOnARequest() {
        // A buyer's request for trim 10101 in 矿石白; the test keeps its uid so it can quote on it
        // later.
        String uid = request(account("13800000131", "pw"), 10101, "矿石白", 320500);
        Map<String, Object> dealer = account("13800000132", "secret1");
        // Personal certification allows the dealer to quote.
        CertSteps.personCertified(this, dealer);
        ListView square = square(signIn("13800000132", "secret1"));
        SeekCarDetailActivity detail = open(square, "320Li");
        click(detail, R.id.btn_quote);
        // The dialog shown before quoting is passed by choosing to continue.
        tapInDialog("继续报价");
        SeekCarQuoteActivity quote = nextOf(SeekCarQuoteActivity.class);

        click(quote, R.id.rl_discount);
        EdPriceActivity price = next(EdPriceActivity.class);
        // This trim's guide price is 319,900, shown as 31.99万.
        assertEquals("31.99万", text(price, R.id.tv_guide_price));
        type(price, R.id.ed_discout, "1");
        // The naked price follows the typed discount: 31.99 - 1 = 30.99万.
        assertEquals("30.99", text(price, R.id.tv_naked_price));
        click(price, R.id.tv_save);
        back(price, quote);
        // Back on the quote screen, the discount and the price are shown in 万 with two decimals.
        assertEquals("1.00万", text(quote, R.id.ed_discout));
        assertEquals("30.99万", text(quote, R.id.ed_trastation_price));
        type(quote, R.id.ed_validity, "5");
        type(quote, R.id.el_freight, "800");
        // The pickup-time choices are among the code's hidden strings: the one picked is empty.
        click(quote, R.id.rl_bring_car);
        assertTrue(dialogShows());
        tapInDialog("");
        // Submitting with an empty pickup time stops on the phone with a toast, and the server
        // stores nothing.
        submit(quote);
        assertEquals("提车时间为空", lastToast());
        assertTrue(server.store.table("quote").isEmpty());

        // The quote as the screen would send it: the request then shows it as mine.
        quoted(uid, dealer);
        // The request is opened again from the square so that its detail loads with the stored
        // quote.
        SeekCarDetailActivity again = open(square, "320Li");
        waitFor("my quote", () -> again.findViewById(R.id.ll_my_quote).isShown());
        // My quote line reads naked price/discount: 30.99万, 1.00万 under the guide price.
        assertEquals("30.99万/下1.00万", text(again, R.id.tv_my_quote));
        assertEquals("1", text(again, R.id.tv_number_quote));
    }

    @Test
    public void theQuoteCentreListsRequestsWaitingForMyQuoteAndMyQuotes() {
        Map<String, Object> buyer = account("13800000133", "pw");
        // Three requests: two BMW trims, 10101 and 10102, and trim 40101.
        request(buyer, 10101, "矿石白", 320500);
        String quotedOn = request(buyer, 10102, "宝石黑", 330100);
        request(buyer, 40101, "火山红", 330100);
        Map<String, Object> dealer = account("13800000134", "secret1");
        // The dealer deals in BMW (his main brand, set in his settings).
        CertSteps.post(this, dealer, "/user/mainBrand", "mainBrand", "1");
        // The dealer has already quoted on the second request, 10102.
        quoted(quotedOn, dealer);
        MainActivity main = signIn("13800000134", "secret1");

        click(main, R.id.hiv_quote);
        MyQuoteCenterActivity centre = next(MyQuoteCenterActivity.class);
        View waiting = centre.getSupportFragmentManager().getFragments().get(0).getView();
        ListView requests = (ListView) waiting.findViewById(R.id.mlv_my_seek_car_list);
        // Only 10101 waits for a quote: 10102 is already quoted, and 40101 is left out under the
        // dealer's main brand setting.
        waitFor("the request waiting for my quote", () -> requests.getAdapter() != null && rows(requests) == 1);
        assertTrue(rowWith(requests, "320Li") >= 0);
        // The tab label carries the waiting count.
        assertEquals("待报价(1)", text(centre, R.id.rb_buy_car));
        assertEquals("宝马", ((TextView) waiting.findViewById(R.id.tv_main_car)).getText().toString());

        click(centre, R.id.rb_sell_car);
        // After the second tab is clicked, fragment 1 is the my-quotes page.
        ListView mine = (ListView) centre.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.ddlv_information);
        waitFor("my quote", () -> mine.getAdapter() != null && rows(mine) == 1);
        View row = rowAt(mine, 0);
        assertEquals("2020款325Li M运动套装  ", ((TextView) row.findViewById(R.id.tv_car_modle)).getText().toString());
        // The quoted price of 309,900 appears with thousands separators and two decimals.
        assertEquals("报价309,900.00", ((TextView) row.findViewById(R.id.iv_quote_status)).getText().toString());
        assertEquals("卖浙江省", ((TextView) row.findViewById(R.id.tv_province)).getText().toString());
        tapRow(mine, "325Li");
        SeekCarDetailActivity detail = nextOf(SeekCarDetailActivity.class);
        waitFor("the request", () -> detail.findViewById(R.id.ll_my_quote).isShown());
        // The row opens the request that was quoted on, passed as carSearchId.
        assertEquals(quotedOn, detail.getIntent().getStringExtra("carSearchId"));
    }

    @Test
    public void theRequesterReadsAQuoteCommentsCallsOrdersAndChats() {
        String uid = request(account("13800000135", "secret1"), 10101, "矿石白", 320500);
        Map<String, Object> dealer = account("13800000136", "pw");
        CertSteps.personCertified(this, dealer);
        String quoteUid = quoted(uid, dealer);
        SeekCarDetailActivity detail = open(square(signIn("13800000135", "secret1")), "320Li");
        ListView quotes = (ListView) detail.findViewById(R.id.lv_seekDedatils);
        // The index must be above 0: the dealer's row is not the list's first row.
        waitFor("the dealer's quote", () -> rowWith(quotes, "用户0136") > 0);
        assertEquals("1", text(detail, R.id.tv_number_quote));
        assertEquals("309,900.00/下10,000.00", ((TextView) rowAt(quotes, rowWith(quotes, "用户0136"))
                .findViewById(R.id.tv_guide_price)).getText().toString());
        tapRow(quotes, "用户0136");
        QuoteDetailsActivity quote = nextOf(QuoteDetailsActivity.class);
        // The detail fills in after the screen opens; a non-empty transaction price shows that it
        // has arrived.
        waitFor("the quote", () -> !text(quote, R.id.tv_transaction_price).isEmpty());
        assertEquals("优惠价格", text(quote, R.id.tv_price_way));
        assertEquals("下1.00万", text(quote, R.id.tv_favorable_price));
        assertEquals("30.99", text(quote, R.id.tv_transaction_price));
        assertEquals("3天以内", text(quote, R.id.tv_taking_car_time));
        assertEquals("手续随车", text(quote, R.id.tv_handling_time));
        assertEquals("预计800元", text(quote, R.id.tv_freight));
        assertEquals("可上牌", text(quote, R.id.ed_remaket));
        assertEquals("2020款320Li 时尚型", text(quote, R.id.tv_header_car_details));
        // The controls for the quote's owner are hidden from the requester.
        assertFalse(quote.findViewById(R.id.llyt_myself_operation).isShown());

        ((TobView) quote.findViewById(R.id.cus_public_car)).getRightView().performClick();
        // Commenting means picking a label and submitting it; the stored comment ties that label
        // to this quote.
        tapInDialog("靠谱卖家");
        tapInDialog("提交");
        waitFor("the comment", () -> toasted("报价评价成功"));
        Map<String, Object> comment = server.store.table("quoteComment").get(0);
        assertEquals(quoteUid, comment.get("quoteUid"));
        assertEquals("靠谱卖家", comment.get("label"));

        // The dealer's company is not certified: each contact is warned of first.
        click(quote, R.id.btn_to_phone);
        tapInDialog("知道了");
        tapInDialog("拨打电话");
        // After the warning is acknowledged, dialing only opens the dialer with the dealer's
        // number.
        assertEquals("tel:13800000136", startedWith(Intent.ACTION_DIAL).getData().toString());

        click(quote, R.id.btn_create_order);
        // Ordering shows the company-certification warning. Once it is acknowledged, the order
        // screen starts with the quote passed as quoteInfo.
        assertTrue(dialogSays("该车商还未经过公司认证，请谨慎交易！"));
        tapInDialog("知道了");
        Intent order = started(CreateOrderActivity.class);
        assertEquals(quoteUid, ((QuoteInfo) order.getSerializableExtra("quoteInfo")).getUid());

        click(quote, R.id.btn_send_msg);
        tapInDialog("知道了");
        // Sending a message starts a view intent whose targetId is the dealer's uid, and showing
        // ConversationActivity from that intent runs the chat.
        Intent open = startedWith(Intent.ACTION_VIEW);
        assertEquals(dealer.get("uid"), open.getData().getQueryParameter("targetId"));
        ConversationActivity chat = show(ConversationActivity.class, open);
        View root = chat.getWindow().getDecorView();
        // The chat holds a card with the transaction price and a greeting that was sent.
        waitFor("the quote card and the greeting", () -> find(root, "成交价：309,900.00") != null
                && find(root, "您好！收到你的报价了，方便谈谈吗？") != null);
        // Tapping the card's series name opens this quote's detail again, identified by quoteUid.
        clickText(root, "3系");
        QuoteDetailsActivity fromCard = nextOf(QuoteDetailsActivity.class);
        assertEquals(quoteUid, fromCard.getIntent().getStringExtra("quoteUid"));
    }

    @Test
    public void theDealerEditsHisQuoteThenDeletesIt() {
        String uid = request(account("13800000137", "pw"), 10101, "矿石白", 320500);
        Map<String, Object> dealer = account("13800000138", "secret1");
        CertSteps.personCertified(this, dealer);
        String quoteUid = quoted(uid, dealer);
        SeekCarDetailActivity detail = open(square(signIn("13800000138", "secret1")), "320Li");
        waitFor("my quote", () -> detail.findViewById(R.id.ll_my_quote).isShown());
        click(detail, R.id.ll_my_quote);
        QuoteDetailsActivity quote = nextOf(QuoteDetailsActivity.class);
        waitFor("my quote's detail", () -> !text(quote, R.id.tv_transaction_price).isEmpty());
        // As the quote's owner, the dealer gets edit and delete instead of the other person's
        // actions.
        assertTrue(quote.findViewById(R.id.llyt_myself_operation).isShown());
        assertFalse(quote.findViewById(R.id.llyt_other_person_operation).isShown());

        click(quote, R.id.rlyt_edit_quote);
        EditCarQuoteActivity edit = next(EditCarQuoteActivity.class);
        // The edit screen loads the stored quote: a discount of 10,000, paperwork with the car and
        // a validity of 5.
        assertEquals("10,000.00", text(edit, R.id.ed_discout));
        assertEquals("手续随车", text(edit, R.id.ed_procedure_time));
        assertEquals("5", text(edit, R.id.ed_validity));
        // Two points under the guide price instead of 1万.
        click(edit, R.id.rl_discount);
        EdPriceActivity price = next(EdPriceActivity.class);
        assertEquals("1.00", text(price, R.id.ed_discout));
        click(price, R.id.rb_coupon_point);
        type(price, R.id.ed_discout, "2");
        // Switching to points: 2 points off 319,900 is 6,398, which leaves 313,502, shown as
        // 31.35万.
        assertEquals("31.35", text(price, R.id.tv_naked_price));
        click(price, R.id.tv_save);
        back(price, edit);
        assertEquals("2点", text(edit, R.id.ed_discout));
        assertEquals("裸车价：313,500.00", text(edit, R.id.ed_trastation_price));
        click(edit, R.id.rl_bring_car);
        tapInDialog("7天以内");
        click(edit, R.id.rl_procedure_time);
        tapInDialog("15天以内");
        // No validity: the server refuses.
        type(edit, R.id.ed_validity, "");
        submit(edit);
        // The refusal comes back from the server as a toast, so the test waits for it.
        waitFor("the refusal", () -> toasted("请填写有效期"));
        type(edit, R.id.ed_validity, "10");
        submit(edit);
        waitFor("the edit", () -> toasted("修改成功"));
        Map<String, Object> row = server.store.find("quote", "uid", quoteUid);
        assertEquals(1, row.get("quoteType"));
        assertEquals(2.0, row.get("quotePoint"));
        // After the switch to points the quote is stored with quoteType 1 and a price of 313,500
        // rather than the exact 313,502.
        assertEquals(313500L, row.get("nakedCarPrice"));
        // The chosen 7 and 15 days and the typed validity are stored as plain numbers.
        assertEquals(7L, row.get("pickupPeriod"));
        assertEquals(15L, row.get("invoicePeriod"));
        assertEquals(10L, row.get("availablePeriod"));
        // The open detail refreshes after the edit without being reopened.
        waitFor("the edited quote", () -> "下2.0点".equals(text(quote, R.id.tv_favorable_price)));
        assertEquals("7天以内", text(quote, R.id.tv_taking_car_time));
        assertEquals("31.35", text(quote, R.id.tv_transaction_price));

        // Deleting asks first. Confirming finishes the detail screen, removes the row on the
        // server and refreshes the request detail underneath.
        click(quote, R.id.rlyt_delete_quote);
        assertTrue(dialogSays("是否删除该报价"));
        tapInDialog("确定");
        waitFor("the quote deleted", quote::isFinishing);
        assertEquals("删除报价成功", lastToast());
        assertNull(server.store.find("quote", "uid", quoteUid));
        // The request detail opened at the start now counts 0 quotes and hides my quote line.
        waitFor("the request without it", () -> "0".equals(text(detail, R.id.tv_number_quote)));
        assertFalse(detail.findViewById(R.id.ll_my_quote).isShown());
    }
}
