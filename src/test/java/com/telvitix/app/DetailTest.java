package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.activity.obravik.CSourceBrowseListActivity;
import com.telvitix.app.activity.obravik.CSourceEvaluateListActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** J11: a car source's detail, photos, viewers, comments and share. */
public class DetailTest extends CarSourceTestBase {

    /** From the launcher: the buyer signs in and opens the newest car source of the market tab. */
    protected ObraVikDetailActivity openNewest(String buyerPhone) {
        account(buyerPhone, "secret1");
        MainActivity main = signIn(buyerPhone, "secret1");
        tab(main, 1);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        ListView list = (ListView) main.findViewById(R.id.lv_car_source_list);
        waitFor("the newest list", () -> list.getAdapter() != null && rows(list) > 0);
        list.performItemClick(rowAt(list, 0), 0, 0);
        ObraVikDetailActivity detail = nextOf(ObraVikDetailActivity.class);
        waitFor("the detail", () -> !text(detail, R.id.tv_car_category).isEmpty());
        return detail;
    }

    /** The dialog shown last, its view with exactly this text tapped. */
    protected void tapInDialog(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        android.widget.TextView view = exact(d.getWindow().getDecorView(), label);
        assertNotNull("no " + label, view);
        view.performClick();
        idleFor(100);
    }

    @Test
    public void detailShowsTheSourceItsPhotosViewersAndShare() throws Exception {
        Map<String, Object> seller = account("13800000002", "pw");
        String pic1 = server.saveFile("front.jpg", new byte[]{1, 2, 3});
        String pic2 = server.saveFile("back.jpg", new byte[]{4, 5, 6});
        String uid = publish(seller, 10101, "矿石白", 300000, 1, 310000, "remark", "可上牌",
                "pics", "[{\"url\":\"" + pic1 + "\"},{\"url\":\"" + pic2 + "\"}]");
        ObraVikDetailActivity detail = openNewest("13800000001");

        assertEquals("2020款320Li 时尚型", text(detail, R.id.tv_car_category));
        assertEquals("3系", text(detail, R.id.tv_car_series));
        assertEquals("矿石白/黑色", text(detail, R.id.tv_color));
        assertEquals("东区  上海市", text(detail, R.id.tv_car_region));
        assertEquals("现车", text(detail, R.id.tv_source_status));
        assertEquals("手续随车", text(detail, R.id.tv_formalitie_time));
        assertEquals("可上牌", text(detail, R.id.tv_remark));
        assertEquals(server.store.find("obravik", "uid", uid).get("obraVikCode"), text(detail, R.id.tv_car_source_id));
        assertTrue(text(detail, R.id.tv_user_name).contains("用户0002"));
        waitFor("the visit recorded", () -> server.store.table("obravikBrowse").size() == 1);
        assertEquals("1", text(detail, R.id.tv_browse_number));

        LinearLayout photos = (LinearLayout) detail.findViewById(R.id.llyt_horizontal_scrollview);
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(1).performClick();
        ImagePagerActivity pager = next(ImagePagerActivity.class);
        ViewPager pages = (ViewPager) pager.findViewById(R.id.hacky_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());

        click(detail, R.id.tv_browse_number);
        CSourceBrowseListActivity viewers = next(CSourceBrowseListActivity.class);
        tapRow((ListView) viewers.findViewById(R.id.list_view), "用户0001");
        click(detail, R.id.tv_evaluate_number);
        CSourceEvaluateListActivity comments = next(CSourceEvaluateListActivity.class);
        waitFor("no comments yet", () -> find(comments.getWindow().getDecorView(), "暂时没有任何车源评价！") != null);

        click(detail, R.id.btn_nav_right);
        popup(detail).findViewById(R.id.tv_share_car_source).performClick();
        waitFor("the share sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_weixin).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("宝马 3系 2020款320Li 时尚型") && text.endsWith("telvitix://app?obraVikId=" + uid));
    }
}
