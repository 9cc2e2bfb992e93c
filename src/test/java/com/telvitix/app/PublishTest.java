/*
 * Robolectric tests for publishing car sources from the main screen's publish button, signed in as
 * a dealer. They cover one source made through the model, colour, price, region and photo pickers
 * and then found in the seller's list and the market; a user without certification being sent to
 * certify; a custom model that must have a region and, sent twice, updates its stored row instead
 * of adding one; and batch publishing from pasted text. Each path ends by reading the test
 * server's "obravik" table, so the checks hold for what was stored, not only for what the screens
 * showed.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.telvitix.app.activity.CarBrandListActivity;
import com.telvitix.app.activity.CarCategoryListActivity;
import com.telvitix.app.activity.CarSeriesListActivity;
import com.telvitix.app.activity.ColorSelectActivity;
import com.telvitix.app.activity.ColorSelectActivityInner;
import com.telvitix.app.activity.CustomModelActivity;
import com.telvitix.app.activity.certif.PersonCeritfActivity;
import com.telvitix.app.activity.obravik.BathPublishObraVikActivity;
import com.telvitix.app.activity.obravik.BathPublishObraVikListActivity;
import com.telvitix.app.activity.obravik.MyObraVikListActivity;
import com.telvitix.app.activity.obravik.PublishObraVikActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadGridLayout;
import com.telvitix.app.view.UploadView;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** Publishing car sources from the main screen's publish button. */
public class PublishTest extends SellerTestBase {

    /**
     * Walks the whole single-source path in the order the form is filled, then submits and checks
     * both the stored row and where the source is listed afterwards.
     */
    @Test
    public void publishesACarSourceThroughThePickers() throws Exception {
        MainActivity main = signIn(certifiedDealer("13800000101"));
        publishMenu(main, "发布车源");
        PublishObraVikActivity publish = next(PublishObraVikActivity.class);

        // Model: brand, series, trim.
        click(publish, R.id.rlyt_select_car_category);
        CarBrandListActivity brands = next(CarBrandListActivity.class);
        tapRow(((StickyListHeadersListView) brands.findViewById(R.id.lv_car_brand)).getWrappedList(), "宝马");
        CarSeriesListActivity series = next(CarSeriesListActivity.class);
        tapRow(((StickyListHeadersListView) series.findViewById(R.id.lv_car_series)).getWrappedList(), "3系");
        CarCategoryListActivity trims = next(CarCategoryListActivity.class);
        tapRow(((StickyListHeadersListView) trims.findViewById(R.id.lv_car_category)).getWrappedList(), "320Li");
        returnResult(trims, series);
        returnResult(series, brands);
        returnResult(brands, publish);
        // Only the series and trim lines are checked; the text goes on after the trim name.
        assertTrue(text(publish, R.id.et_car_category).startsWith("3系\n2020款320Li 时尚型"));

        // Colours: outer, then inner.
        pickColours(publish, R.id.rlyt_select_car_color, "矿石白", "米色");
        assertEquals("矿石白/米色", text(publish, R.id.et_car_color));

        // Price: 1万 under the guide price.
        quotePrice(publish, "1");

        // Region: 东区, 上海市.
        pickRegion(publish, R.id.rlyt_car_source_region);

        // A photo from the Pictures folder, uploaded.
        File photo = photo("car.png");
        // Permissions are granted before the add tile is tapped, so the photo step does not depend
        // on a runtime permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UploadGridLayout grid = (UploadGridLayout) publish.findViewById(R.id.upload_gridlayout);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        inDialog("相册", "相册");
        ImgSelActivity picker = next(ImgSelActivity.class);
        tapRow((ListView) find(picker, "car.png").getParent().getParent(), "car.png");
        clickText(picker.getWindow().getDecorView(), "确定(1/8)");
        returnResult(picker, publish);
        // The submit waits for the upload, because the stored row's pics must hold the uploaded
        // file's URL.
        waitFor("the photo uploaded", () -> ((UploadView) grid.getChildAt(0)).getImgUrl() != null);

        click(publish, R.id.btn_nav_right);
        Dialog published = dialogShowing("车源发布成功");
        List<Map<String, Object>> rows = server.store.table("obravik");
        assertEquals(1, rows.size());
        Map<String, Object> row = rows.get(0);
        assertEquals("2020款320Li 时尚型", row.get("carName"));
        // The 1万 discount is taken off the 320Li guide price: 319900 - 10000 = 309900 yuan.
        assertEquals(309900L, row.get("nakedCarPrice"));
        // 310000 is the province id the test expects for the region picked, 上海市.
        assertEquals(310000L, row.get("provinceId"));
        assertEquals(1, ((List<?>) row.get("pics")).size());
        // The stored pic URL must read back from the test server as a non-empty file, so the
        // photo's bytes were uploaded, not only its name.
        assertTrue(server.readFile((String) ((Map<?, ?>) ((List<?>) row.get("pics")).get(0)).get("url")).length > 0);
        // Cancelling the success dialog closes the form, unlike "确定", which keeps it for further
        // publishing.
        clickText(published.getWindow().getDecorView(), "取消");
        assertTrue(publish.isFinishing());

        // It shows in my sources on sale, and in the market's newest list.
        MyObraVikListActivity mine = mySources(main);
        ListView onSale = myList(mine, 0);
        // rowWith gives the index of the row holding the text; waiting for 0 means the new source
        // is the first row on sale.
        waitFor("my source", () -> rowWith(onSale, "2020款320Li 时尚型") == 0);
        assertNotNull(find(rowAt(onSale, 0), "矿石白/米色"));
        ListView market = newest(main);
        waitFor("the market row", () -> rowWith(market, "320Li") == 0);
    }

    @Test
    public void anUncertifiedUserIsSentToCertifyFirst() {
        // The account is created without certification, unlike certifiedDealer.
        account("13800000102", "secret1");
        MainActivity main = signIn("13800000102", "secret1");
        publishMenu(main, "发布车源");
        // The certification screen opens only through the dialog's "去认证" button.
        inDialog("您还未完成身份认证，身份认证通过后才可发布车源。", "去认证");
        nextOf(PersonCeritfActivity.class);
    }

    @Test
    public void aCustomModelNeedsItsRegionAndTheSameCarIsUpdatedNotDoubled() {
        MainActivity main = signIn(certifiedDealer("13800000103"));
        publishMenu(main, "发布车源");
        PublishObraVikActivity publish = next(PublishObraVikActivity.class);

        click(publish, R.id.rlyt_select_car_category);
        CarBrandListActivity brands = next(CarBrandListActivity.class);
        tapRow(((StickyListHeadersListView) brands.findViewById(R.id.lv_car_brand)).getWrappedList(), "宝马");
        CarSeriesListActivity series = next(CarSeriesListActivity.class);
        tapRow(((StickyListHeadersListView) series.findViewById(R.id.lv_car_series)).getWrappedList(), "3系");
        CarCategoryListActivity trims = next(CarCategoryListActivity.class);
        // The trim list offers a "自定义车型" entry, so the custom model still belongs to the 3系 series
        // picked before it.
        clickText(trims.getWindow().getDecorView(), "自定义车型");
        CustomModelActivity custom = next(CustomModelActivity.class);
        // The first save is made with the field empty to see the refusal, then the model is typed
        // and saved again.
        click(custom, R.id.btn_nav_right);
        assertTrue(toasted("自定义车型不能为空!"));
        type(custom, R.id.et_custom_model, "2022款335Li 限量版");
        click(custom, R.id.btn_nav_right);
        returnResult(custom, trims);
        returnResult(trims, series);
        returnResult(series, brands);
        returnResult(brands, publish);
        // No guide price line follows the model, as a custom model has none.
        assertEquals("3系\n2022款335Li 限量版", text(publish, R.id.et_car_category));

        // A custom model has no catalog colours: "色全" outside and inside.
        click(publish, R.id.rlyt_select_car_color);
        ColorSelectActivity outer = next(ColorSelectActivity.class);
        ListView outerList = (ListView) outer.findViewById(R.id.lv_select_out_color);
        waitFor("the colours", () -> outerList.getAdapter() != null);
        // performItemClick is given row 0, so the list's first entry is picked in both colour
        // screens.
        outerList.performItemClick(rowAt(outerList, 0), 0, 0);
        ColorSelectActivityInner inner = next(ColorSelectActivityInner.class);
        ListView innerList = (ListView) inner.findViewById(R.id.lv_select_out_color);
        waitFor("the inner colours", () -> innerList.getAdapter() != null);
        innerList.performItemClick(rowAt(innerList, 0), 0, 0);
        returnResult(inner, outer);
        returnResult(outer, publish);

        // No guide price: the price is quoted directly.
        quotePrice(publish, "30");

        // Submitting before a region is picked is refused with a toast, and nothing reaches the
        // server.
        click(publish, R.id.btn_nav_right);
        assertTrue(toasted("请选择车源所在地区!"));
        assertTrue(server.store.table("obravik").isEmpty());

        pickRegion(publish, R.id.rlyt_car_source_region);
        click(publish, R.id.btn_nav_right);
        Dialog published = dialogShowing("车源发布成功");
        Map<String, Object> row = server.store.table("obravik").get(0);
        // isInputCar true marks the row as a custom model rather than a catalogue trim.
        assertEquals(true, row.get("isInputCar"));
        assertEquals("2022款335Li 限量版", row.get("carName"));
        assertEquals("色全", row.get("outColor"));
        // With no guide price the 30 typed is the price itself: 30 × 10000 = 300000 yuan.
        assertEquals(300000L, row.get("nakedCarPrice"));

        // Go on publishing: the same car again updates the one on sale.
        clickText(published.getWindow().getDecorView(), "确定");
        click(publish, R.id.btn_nav_right);
        // The second submit shows an update message, and the table still holds one row.
        dialogShowing("已经更新原有车源");
        assertEquals(1, server.store.table("obravik").size());
    }

    @Test
    public void batchPublishParsesThePastedTextThenPublishesTheRows() {
        // The dealer's map is kept to compare its uid with the row the platform publishes for it.
        Map<String, Object> me = certifiedDealer("13800000104");
        MainActivity main = signIn(me);
        publishMenu(main, "批量发布");
        BathPublishObraVikActivity paste = next(BathPublishObraVikActivity.class);
        // Three pasted lines: two cars and one line that is not a car, so the server recognises
        // two.
        type(paste, R.id.et_car_source, "宝马3系 320Li 时尚型 矿石白/米色 下1万 东区 上海市\n"
                + "奥迪A4L 40 TFSI 时尚动感型 天际蓝 下2点 南区 广东省\n二手自行车一辆");
        click(paste, R.id.btn_preview);

        // The list screen shows the rows the server recognised.
        BathPublishObraVikListActivity list = next(BathPublishObraVikListActivity.class);
        dialogShowing("系统识别了2条车源信息");
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_bath_obravik);
        idleFor(100);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2020款320Li 时尚型", text(first, R.id.tv_car_modle));
        // The row shows the colours as 米色/矿石白, not in the pasted order, followed by the region.
        assertEquals("米色/矿石白   东区车", text(first, R.id.tv_text_color));
        assertEquals("等待提交", text(first, R.id.tv_item_status));

        // Without the network the first row fails; submit then starts again. While the rows go out
        // one by one none can be deleted, and leaving stops the rows not sent yet.
        offline();
        // The first submit is made offline, so the first row fails and the failure toast appears.
        click(list, R.id.btn_submit_sure);
        waitFor("the failed upload", () -> toasted("网络连接失败!"));
        online();
        click(list, R.id.btn_submit_sure);
        // The delete is tapped while the rows are being sent, which brings up the busy dialog
        // instead of removing the row.
        tapDelete(rows, 1);
        clickText(dialogShowing("正在发布车源，请稍后").getWindow().getDecorView(), "知道了");
        ((TobView) list.findViewById(R.id.tobview_manage)).getBackView().performClick();
        inDialog("正在发布车源，确定要中断发布离开当前页面", "确认");
        assertTrue(list.isFinishing());
        // settle, a 1.5 s idle and settle again let any send in flight finish before the table is
        // counted, so the single row is final.
        settle();
        idleFor(1500);
        settle();
        assertEquals(1, server.store.table("obravik").size());

        // A second preview shows the parsed list again (the setting is not flipped by the first);
        // its submit publishes the rows one by one.
        click(paste, R.id.btn_preview);
        BathPublishObraVikListActivity again = next(BathPublishObraVikListActivity.class);
        RecyclerView againRows = (RecyclerView) again.findViewById(R.id.rv_bath_obravik);
        waitFor("the rows", () -> againRows.getAdapter() != null && againRows.getAdapter().getItemCount() == 2);
        click(again, R.id.btn_submit_sure);
        // Published rows leave the list, so an empty adapter means both were sent.
        waitFor("both published", () -> againRows.getAdapter().getItemCount() == 0);
        List<Map<String, Object>> stored = server.store.table("obravik");
        assertEquals(2, stored.size());
        // The two rows are found by their category ids, 10101 for the BMW trim and 30101 for the
        // Audi one.
        Map<String, Object> bmw = server.store.find("obravik", "categoryId", 10101);
        assertEquals(309900L, bmw.get("nakedCarPrice"));
        // quoteIsDown is true for the "下" discount; the Benz line below uses "加" and is stored
        // with false.
        assertEquals(true, bmw.get("quoteIsDown"));
        assertEquals(310000L, bmw.get("provinceId"));
        Map<String, Object> audi = server.store.find("obravik", "categoryId", 30101);
        assertEquals(2.0, audi.get("quotePoint"));
        assertEquals(313400L, audi.get("nakedCarPrice"));
        assertEquals(2, audi.get("carRegion"));

        // With auto publish turned off on the platform, the preview sends the text for the platform
        // to publish (/obravik/submit/bulk).
        server.store.<Map<String, Object>>seed("systemConfig").put("CSOURCE_AUTO_PUBLISH", 0);
        ((BaseApplication) app()).loadAppConfig();
        settle();
        type(paste, R.id.et_car_source, "奔驰E级 E 300 L 豪华型 雪山白 加1万 北区 北京市");
        // With auto publish off, the preview opens no list screen; a dialog confirms the text was
        // handed to the platform.
        click(paste, R.id.btn_preview);
        dialogShowing("您的车源信息已提交后台，稍后将陆续发布");
        Map<String, Object> benz = server.store.find("obravik", "categoryId", 20202);
        // The row the platform publishes belongs to this dealer, compared by uid.
        assertEquals(me.get("uid"), benz.get("userUid"));
        assertEquals(549800L, benz.get("nakedCarPrice"));
        assertEquals(false, benz.get("quoteIsDown"));
    }

    /** Taps a row's delete text, as a finger would. */
    private void tapDelete(RecyclerView rows, int position) {
        // The delete text of the row at the given position, read from its view holder; the row
        // must be laid out for the holder to exist.
        View delete = rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_delate);
        int[] at = new int[2];
        delete.getLocationOnScreen(at);
        // The tap lands on the centre of the delete text in screen coordinates.
        float x = at[0] + delete.getWidth() / 2f;
        float y = at[1] + delete.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up are sent to the root view 50 ms apart, so the touch passes through the
        // normal view dispatch instead of calling performClick on the view.
        rows.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(100);
    }

    /**
     * Overload for a plain View, used for RecyclerView rows, which are not activities.
     */
    private static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Writes a 40 × 30 single-colour PNG into the public Pictures folder for the image picker to
     * list, and returns the file.
     */
    private static File photo(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff2266aa);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
