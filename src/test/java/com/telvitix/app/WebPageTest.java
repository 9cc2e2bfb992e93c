package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabHost;

import com.telvitix.app.activity.LoginActivity;
import com.telvitix.app.activity.SettingActivity;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.activity.certif.PersonCeritfActivity;
import com.telvitix.app.activity.obravik.SpecialOfferObraVikListActivity;
import com.telvitix.app.activity.signature.ElectronicContractActivity;
import com.telvitix.app.base.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** In-app web pages from the home tab, the pages' JS bridge, and their share sheet. */
public class WebPageTest extends MainScreenTestBase {

    @Test
    public void helpAndTermsPagesOpenAndHelpSharesBySms() {
        user("13800000031");
        MainActivity main = home("13800000031");
        click(main, R.id.iv_home_help);
        WebViewActivity page = next(WebViewActivity.class);
        assertEquals("帮助", text(page, R.id.tv_banner_title));
        assertEquals("http://m.dealerapp.example/help/helpGuide.html", loadedUrl(page, R.id.webview));

        click(page, R.id.tv_banner_right);
        assertEquals("帮助\n易达常见问题解答\nhttp://m.dealerapp.example/help/helpGuide.html", smsFromShareSheet());

        // A link to another host opens in the browser, away from the bridge; one on the page's host
        // (whatever its path holds) stays in the page.
        WebView web = page.findViewById(R.id.webview);
        WebViewClient links = shadowOf(web).getWebViewClient();
        links.shouldOverrideUrlLoading(web, "https://elsewhere.example/page.html");
        Intent browser = nextIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/page.html", browser.getDataString());
        assertEquals("http://m.dealerapp.example/help/helpGuide.html", loadedUrl(page, R.id.webview));
        links.shouldOverrideUrlLoading(web, "http://m.dealerapp.example/help/hotel.html");
        assertEquals("http://m.dealerapp.example/help/hotel.html", loadedUrl(page, R.id.webview));

        // The terms: the me tab's settings.
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        idleFor(500);
        click(main, R.id.iv_setting);
        SettingActivity settings = next(SettingActivity.class);
        click(settings, R.id.tv_user_terms);
        assertEquals("http://m.autotrade.example/help/userprotocal.html", loadedUrl(next(WebViewActivity.class), R.id.webview));
    }

    @Test
    public void headlinesAndBannersOpenTheirPages() {
        user("13800000032");
        MainActivity main = home("13800000032");

        click(main, R.id.ad_text);
        WebViewActivity headline = next(WebViewActivity.class);
        assertEquals("平台新增物流服务", text(headline, R.id.tv_banner_title));
        assertEquals("http://m.dealerapp.example/self/index.html#/headline/1", loadedUrl(headline, R.id.webview));
        click(main, R.id.tv_more);
        assertEquals("http://m.dealerapp.example/self/index.html#/headline",
                loadedUrl(next(WebViewActivity.class), R.id.webview));

        // Second banners: a web banner (with its share button), then one the app routes itself.
        click(main, R.id.iv_home_01);
        WebViewActivity banner = next(WebViewActivity.class);
        assertEquals("新车上市", text(banner, R.id.tv_banner_title));
        assertEquals("http://m.dealerapp.example/activity/newcar.html", loadedUrl(banner, R.id.webview));
        assertEquals("分享", text(banner, R.id.tv_banner_right));
        click(main, R.id.iv_home_02);
        started(SpecialOfferObraVikListActivity.class);

        // The top carousel's e-contract banner opens the contract screen on its URL.
        ((ViewGroup) main.findViewById(R.id.adv_pager)).getChildAt(0).performClick();
        ElectronicContractActivity contract = next(ElectronicContractActivity.class);
        assertEquals("http://m.dealerapp.example/electronicContract/index.html", loadedUrl(contract, R.id.web_view));

        assertEquals("http://m.dealerapp.example/activity/lottery.html", loadedUrl(lotteryPage(main), R.id.webview));
    }

    @Test
    public void lotteryPageDrawsThroughTheBridgeOnceCertified() {
        String uid = user("13800000033");
        WebViewActivity page = lotteryPage(home("13800000033"));
        String tk = "{\"tk\":\"" + BaseApplication.getToken2() + "\"}";

        // Not personally certified yet: the server answers 103 and the app offers the certification.
        js(page, "/snatchact/drawLottery", tk);
        waitFor("the certification dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "必须通过个人认证后才可以参与抽奖！") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        started(PersonCeritfActivity.class);

        // The reviewer approved the personal certification.
        server.store.find("user", "uid", uid).put("userCertStatus", 3);
        js(page, "/snatchact/drawLottery", tk);
        waitFor("the page's success call", () -> loadedUrl(page, R.id.webview).startsWith("javascript:success('/snatchact/drawLottery'"));
        List<Map<String, Object>> records = server.store.table("lotteryRecord");
        assertEquals(1, records.size());
        String prize = (String) records.get(0).get("prizeName");
        assertTrue(loadedUrl(page, R.id.webview).contains("\"prizeName\":\"" + prize + "\""));

        js(page, "/snatchAct/myActivityRecord", tk);
        waitFor("the page's record list", () -> loadedUrl(page, R.id.webview).startsWith("javascript:success('/snatchAct/myActivityRecord','[{"));
        assertTrue(loadedUrl(page, R.id.webview).contains(prize));

        // The page's share button: the bridge opens the share sheet.
        onBridgeThread(() -> bridge(page).ejShareActivity());
        dialogWith(R.id.iv_sms);
    }

    @Test
    public void bridgeRefusalsGoToTheLoginOrThePage() {
        user("13800000034");
        WebViewActivity page = lotteryPage(home("13800000034"));

        // A call without the session (the page sent no tk) answers 102: the app goes to the login.
        js(page, "/snatchact/drawLottery", "");
        started(LoginActivity.class);

        // Any other refusal is handed to the page's error().
        js(page, "/snatchact/nosuchcall", "{\"tk\":\"" + BaseApplication.getToken2() + "\"}");
        waitFor("the page's error call", () -> loadedUrl(page, R.id.webview)
                .equals("javascript:error('/snatchact/nosuchcall','no such path: /snatchact/nosuchcall')"));

        // Each call sends only its own parameters: one without the session, after one with it.
        js(page, "/snatchact/drawLottery", "");
        started(LoginActivity.class);
    }

    @Test
    public void shareSheetIsFilledFromTheServer() {
        user("13800000035");
        MainActivity main = home("13800000035");
        // As the dealer-shop screens open a shop's preview page (share type 10, the shop's id).
        WebViewActivity.startWithShareOptions(main, "http://m.dealerapp.example/vshop/preview/shop-1",
                R.color.color_1b1a1f, 10, "shop-1");
        WebViewActivity page = next(WebViewActivity.class);
        click(page, R.id.tv_banner_right);
        dialogWith(R.id.iv_sms);
        assertEquals("用户0035的店铺\n欢迎光临我的店铺\nhttp://m.dealerapp.example/vshop/shop-1", smsFromShareSheet());
    }

    /** The home tab's third banner (below the header: the list is scrolled to it): the lottery page. */
    private WebViewActivity lotteryPage(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rcv_hoem_page);
        list.scrollToPosition(1);
        waitFor("the third banner", () -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        return next(WebViewActivity.class);
    }

    /** The page's script calls EJAndroid.action(method, params) (on the WebView's bridge thread). */
    private void js(WebViewActivity page, String method, String params) {
        onBridgeThread(() -> bridge(page).action(method, params));
    }

    private static WebViewActivity.JsInterface bridge(WebViewActivity page) {
        return (WebViewActivity.JsInterface) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("EJAndroid");
    }

    private static void onBridgeThread(Runnable call) {
        Thread t = new Thread(call, "JavaBridge");
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Chooses SMS in the open share sheet; returns the text of the message the app starts. */
    private String smsFromShareSheet() {
        shadowOf(app()).grantPermissions(Manifest.permission.SEND_SMS);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_sms).performClick();
        Intent sms = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        return sms.getStringExtra("sms_body");
    }
}
