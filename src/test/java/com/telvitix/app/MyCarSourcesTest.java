/*
 * Exercises a certified dealer's own car-source list, MyObraVikListActivity, against the stub
 * server. Sources are seeded with publish before sign-in, and the list's pages are then driven,
 * with index 0 for on sale and 1 for off shelf. Rows are located by their text rather than by a
 * fixed position, because refresh and moves change the order. Each action is checked on screen
 * through waitFor and, where it matters, in the stub's obravik table. Row actions that ask for
 * confirmation go through confirmRowAction.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvitix.app.activity.EdPriceActivity;
import com.telvitix.app.activity.obravik.EditObraVikActivity;
import com.telvitix.app.activity.obravik.MyObraVikListActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.activity.obravik.PublishObraVikActivity;

import org.junit.Test;

import java.util.Map;

/** My car sources from the home tab: on sale and off shelf, refresh, share; edit and delete. */
public class MyCarSourcesTest extends SellerTestBase {

    /** Taps a button of a row, then "确定" in the dialog that asks this question. */
    private void confirmRowAction(ListView list, String rowText, int buttonId, String question) {
        // A page can load twice at once (shown, and told of a change); both replies land first.
        settle();
        // The row is looked up by its text at click time, and the button is taken from inside that
        // row's view rather than from the page.
        rowAt(list, rowWith(list, rowText)).findViewById(buttonId).performClick();
        // The expected question is passed along with "确定", which ties the confirmation to that
        // particular prompt.
        inDialog(question, "确定");
    }

    @Test
    public void onSaleAndOffShelfRefreshAndShare() throws Exception {
        Map<String, Object> me = certifiedDealer("13800000201");
        String bmw = publish(me, 10101, "矿石白", 309900, 1, 310000);
        publish(me, 30101, "天际蓝", 309800, 2, 440000);
        // This source belongs to another account, so waiting for exactly two rows below shows that
        // it is left out of my list.
        publish(account("13800000202", "pw"), 10102, "宝石黑", 349900, 1, 310000);
        MainActivity main = signIn(me);
        MyObraVikListActivity mine = mySources(main);
        View page = myPage(mine, 0);
        ListView onSale = myList(mine, 0);
        waitFor("my two sources", () -> rows(onSale) == 2);
        // Before the refresh the 40 TFSI source leads at row 0, so the refresh must visibly move
        // 320Li up from row 1.
        assertEquals(0, rowWith(onSale, "40 TFSI"));

        // Refresh needs a choice; the refreshed source comes first.
        page.findViewById(R.id.llyt_refresh).performClick();
        // A refresh with nothing checked is refused with this toast.
        assertTrue(toasted("请先选择车源后再进行操作！"));
        rowAt(onSale, rowWith(onSale, "320Li")).findViewById(R.id.cb_check).performClick();
        page.findViewById(R.id.llyt_refresh).performClick();
        waitFor("the refreshed order", () -> rowWith(onSale, "320Li") == 0);

        // Off shelf from the row; it moves to the off-shelf page, and back on sale from there.
        confirmRowAction(onSale, "320Li", R.id.rlyt_off_shelf, "确定下架选中的车源吗？");
        waitFor("one left on sale", () -> rows(onSale) == 1);
        // bmw is the uid of the 320Li source, and saleStatus 1 in its stub row records the
        // off-shelf move.
        assertEquals(1, server.store.find("obravik", "uid", bmw).get("saleStatus"));
        click(mine, R.id.rb_offshelf);
        ListView offShelf = myList(mine, 1);
        waitFor("the off-shelf row", () -> rowWith(offShelf, "320Li") == 0);
        // On the off-shelf page the same button id reads "上架", so the same helper with a different
        // question puts the source back on sale.
        assertEquals("上架", text(rowAt(offShelf, 0), R.id.tv_off_shelf));
        confirmRowAction(offShelf, "320Li", R.id.rlyt_off_shelf, "确定上架选中的车源吗？");
        // Both pages update: the off-shelf list empties and the on-sale list is back to two.
        waitFor("back on sale", () -> rows(offShelf) == 0 && rows(onSale) == 2);

        // Share one: its card and link; share all checked: one text listing them.
        click(mine, R.id.rb_insale);
        rowAt(onSale, rowWith(onSale, "320Li")).findViewById(R.id.rlyt_share).performClick();
        dialogWith(R.id.iv_weixin).findViewById(R.id.iv_weixin).performClick();
        String card = sharedText();
        assertTrue(card, card.startsWith("宝马 3系 2020款320Li 时尚型") && card.endsWith("telvitix://app?obraVikId=" + bmw));
        // Checking every on-sale row makes the bottom share button produce one text for both
        // sources, each brand followed by a line break, and ending with the dealer's name and
        // phone.
        page.findViewById(R.id.cb_all_check_in_sale).performClick();
        page.findViewById(R.id.llyt_share).performClick();
        dialogWith(R.id.iv_weixin).findViewById(R.id.iv_weixin).performClick();
        String list = sharedText();
        assertTrue(list, list.contains("宝马\n3系 ") && list.contains("奥迪\nA4L ") && list.contains(me.get("name") + "：13800000201"));
    }

    /** The text the app handed to the share chooser. */
    private String sharedText() {
        // The started intent is the chooser, the app's own share intent sits in its EXTRA_INTENT,
        // and that intent's EXTRA_TEXT is what gets shared.
        Intent chooser = startedWith(Intent.ACTION_CHOOSER);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void theBrandFilterShowsOneBrand() throws Exception {
        Map<String, Object> me = certifiedDealer("13800000204");
        publish(me, 10101, "矿石白", 309900, 1, 310000);
        publish(me, 10201, "曜岩黑", 449900, 1, 310000);
        publish(me, 30101, "天际蓝", 309800, 2, 440000);
        MyObraVikListActivity mine = mySources(signIn(me));
        ListView onSale = myList(mine, 0);
        waitFor("my three sources", () -> rows(onSale) == 3);
        myPage(mine, 0).findViewById(R.id.rlyt_car_brand).performClick();
        View brands = popup(mine);
        // Before any pick the brand popup counts all three sources as "3条". Choosing 宝马 then keeps
        // the two BMW rows and drops the 40 TFSI one.
        waitFor("my brands", () -> "3条".equals(text(brands, R.id.tv_all_number)));
        tapRow((ListView) brands.findViewById(R.id.lv_car_brand), "宝马");
        waitFor("the BMWs", () -> rows(onSale) == 2 && rowWith(onSale, "40 TFSI") < 0);
        // The filter bar takes the chosen brand's name as its label.
        assertEquals("宝马", text(myPage(mine, 0), R.id.tv_car_brand));
    }

    @Test
    public void editOneOfMineThenDeleteIt() throws Exception {
        Map<String, Object> me = certifiedDealer("13800000203");
        // The extra pair seeds the remark "可上牌", which the remark dialog is later found by.
        String uid = publish(me, 10101, "矿石白", 309900, 1, 310000, "remark", "可上牌");
        MainActivity main = signIn(me);
        MyObraVikListActivity mine = mySources(main);
        ListView onSale = myList(mine, 0);
        waitFor("my source", () -> rows(onSale) == 1);

        rowAt(onSale, 0).findViewById(R.id.rlyt_modify).performClick();
        EditObraVikActivity edit = next(EditObraVikActivity.class);
        // The form fills after it loads, and a non-empty price field means the source has arrived.
        waitFor("the loaded source", () -> !text(edit, R.id.et_car_price).isEmpty());
        assertEquals("东区  上海市", text(edit, R.id.et_car_source_region));
        click(edit, R.id.rlyt_select_car_category);
        // The car model cannot be changed while editing, and tapping its row gives this toast.
        assertTrue(toasted("车型不可修改！"));

        // 2万 under the guide price now, and a longer remark.
        click(edit, R.id.rlyt_discount);
        EdPriceActivity price = next(EdPriceActivity.class);
        // Worked example: the naked price 309900 was 10000 (1.00万) under the guide price, which
        // puts the guide at 319900. A 2万 discount then gives 299900, shown as 29.99万 and stored
        // with quoteMoney 20000.
        assertEquals("1.00", text(price, R.id.ed_discout));
        type(price, R.id.ed_discout, "2");
        click(price, R.id.tv_save);
        // The price screen's result is handed back to the edit form, and the form then recomputes
        // its price label.
        returnResult(price, edit);
        assertEquals("裸车价：29.99万", text(edit, R.id.et_car_price));
        click(edit, R.id.rlyt_remark);
        Dialog remark = dialogShowing("可上牌");
        // The dialog's text field is found by type and set directly, and the dialog's "确定" then
        // applies it.
        first(remark.getWindow().getDecorView(), EditText.class).setText("可上牌，送装潢");
        clickText(remark.getWindow().getDecorView(), "确定");
        click(edit, R.id.btn_nav_right);
        waitFor("the edit saved", () -> toasted("修改成功"));
        assertTrue(edit.isFinishing());
        Map<String, Object> row = server.store.find("obravik", "uid", uid);
        assertEquals(299900L, row.get("nakedCarPrice"));
        assertEquals(20000L, row.get("quoteMoney"));
        assertEquals("可上牌，送装潢", row.get("remark"));
        // provinceId is still the 310000 that publish set, so the edit keeps the region.
        assertEquals(310000L, row.get("provinceId"));
        // The list row shows the new quote as 2.00万 once it reloads.
        waitFor("the row's new quote", () -> "2.00万".equals(text(rowAt(onSale, 0), R.id.tv_discount)));

        // Delete it from its detail.
        onSale.performItemClick(rowAt(onSale, 0), 0, 0);
        ObraVikDetailActivity detail = nextOf(ObraVikDetailActivity.class);
        waitFor("the detail", () -> !text(detail, R.id.tv_car_category).isEmpty());
        click(detail, R.id.rlyt_delete_car_source);
        inDialog("是否删除车源？", "确定");
        waitFor("the source deleted", () -> detail.isFinishing());
        // The lookup gives null once the stub row has been deleted.
        assertNull(server.store.find("obravik", "uid", uid));
    }

    @Test
    public void aCopyOfMineKeepsItsProvince() throws Exception {
        Map<String, Object> me = certifiedDealer("13800000205");
        // availablePeriod 10 is seeded so that the validity carried into the later draft can be
        // checked against it.
        publish(me, 10101, "矿石白", 309900, 1, 310000, "availablePeriod", "10");
        MainActivity main = signIn(me);
        ListView onSale = myList(mySources(main), 0);
        waitFor("my source", () -> rows(onSale) == 1);
        settle();
        rowAt(onSale, 0).findViewById(R.id.rlyt_copy).performClick();
        PublishObraVikActivity copy = next(PublishObraVikActivity.class);
        waitFor("the copied source", () -> !text(copy, R.id.et_car_price).isEmpty());
        // The same car in the same province updates the one on sale.
        click(copy, R.id.btn_nav_right);
        Dialog updated = dialogShowing("已经更新原有车源");
        // The stub table still has a single row, and its province stays 310000.
        assertEquals(1, server.store.table("obravik").size());
        assertEquals(310000L, server.store.table("obravik").get(0).get("provinceId"));

        // Leaving the form keeps its car and validity as a draft; a new form starts from them and
        // sends that validity.
        copy.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        updated.dismiss();
        publishMenu(main, "发布车源");
        PublishObraVikActivity draft = next(PublishObraVikActivity.class);
        // The new form opens with the draft's validity of 10.
        assertEquals("10", text(draft, R.id.et_available_period));
        pickColours(draft, R.id.rlyt_select_car_color, "矿石白", "黑色");
        quotePrice(draft, "1");
        pickRegion(draft, R.id.rlyt_car_source_region);
        click(draft, R.id.btn_nav_right);
        dialogShowing("已经更新原有车源");
        // The one row now stores availablePeriod 10 as a long, sent from the draft form.
        assertEquals(10L, server.store.table("obravik").get(0).get("availablePeriod"));
    }

    private static String text(View v, int id) {
        // The view is cast to TextView, so every id passed here must name a text view.
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }
}
