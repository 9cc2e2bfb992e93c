/*
 * Robolectric tests that drive the car-source publish form through its model, colour and price
 * pickers and its photo viewer, signed in as a certified dealer. Each test opens the form from the
 * publish menu, takes each picker screen with next as it opens, and hands results back with
 * returnResult from the deepest screen outward. It then checks the text the form shows and, where
 * it publishes, the row the test server stored. Private helpers hold the repeated steps: opening
 * the form, unwrapping sticky lists, picking a model, opening and saving the price screen, and
 * adding a seller's own colour.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.telvitix.app.activity.CarBrandListActivity;
import com.telvitix.app.activity.CarCategoryListActivity;
import com.telvitix.app.activity.CarSeriesListActivity;
import com.telvitix.app.activity.ColorSelectActivity;
import com.telvitix.app.activity.ColorSelectActivityInner;
import com.telvitix.app.activity.CustomColorActivity;
import com.telvitix.app.activity.EdPriceActivity;
import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.activity.ObravikSearchActivity;
import com.telvitix.app.activity.obravik.PublishObraVikActivity;
import com.telvitix.app.bean.CarCategory;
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

/**
 * The shared pickers (model, colours, price) and the image viewer, where the car-source
 * publish form uses them. The paths PublishTest takes (list picks, a custom model, a discount) are
 * not repeated.
 */
public class PickerTest extends SellerTestBase {

    /**
     * Gives each test its own signed-in certified dealer, keyed by the phone number, and returns
     * the publish form opened from the menu's "发布车源" entry.
     */
    private PublishObraVikActivity publishForm(String phone) {
        MainActivity main = signIn(certifiedDealer(phone));
        publishMenu(main, "发布车源");
        return next(PublishObraVikActivity.class);
    }

    /**
     * Returns the plain ListView wrapped inside the sticky-header list, so it can be passed to
     * helpers that take a ListView.
     */
    private static ListView sticky(Activity a, int id) {
        return ((StickyListHeadersListView) a.findViewById(id)).getWrappedList();
    }

    /** Brand, series and trim picked from the lists. */
    private void pickFromLists(PublishObraVikActivity publish, String trim) {
        click(publish, R.id.rlyt_select_car_category);
        CarBrandListActivity brands = next(CarBrandListActivity.class);
        tapRow(sticky(brands, R.id.lv_car_brand), "宝马");
        CarSeriesListActivity series = next(CarSeriesListActivity.class);
        tapRow(sticky(series, R.id.lv_car_series), "3系");
        CarCategoryListActivity trims = next(CarCategoryListActivity.class);
        tapRow(sticky(trims, R.id.lv_car_category), trim);
        // Results go back deepest first: trim to series, series to brand list, brand list to the
        // form. The form only sees the model once all three have returned.
        returnResult(trims, series);
        returnResult(series, brands);
        returnResult(brands, publish);
    }

    /**
     * Each call opens a new price screen from the form's discount row; the previous one has
     * already been finished by save or by the test.
     */
    private EdPriceActivity openPrice(PublishObraVikActivity publish) {
        click(publish, R.id.rlyt_discount);
        return next(EdPriceActivity.class);
    }

    private void save(EdPriceActivity price, PublishObraVikActivity publish) {
        click(price, R.id.tv_save);
        returnResult(price, publish);
    }

    /**
     * Tells which quote mode the price screen opened with, by reading the radio button directly.
     */
    private static boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void eachPriceModeHandsItsQuoteBackAndAPriceOfNothingIsRefused() {
        PublishObraVikActivity publish = publishForm("13800002221");
        pickFromLists(publish, "320Li");

        // The screen's starter that takes the trim itself shows the trim's guide price too.
        CarCategory trim = new CarCategory();
        // The guide price is held in yuan: 319900 shows as "31.99万", the amount divided by 10000
        // with two decimals.
        trim.setPrice(319900);
        EdPriceActivity.startForCarCategoryWithConfiguration(publish, trim, 0, 1, null);
        assertEquals("31.99万", text(next(EdPriceActivity.class), R.id.tv_guide_price));

        // A discount past the guide price is cut back to it; a naked price of 0 is refused.
        EdPriceActivity price = openPrice(publish);
        assertEquals("31.99万", text(price, R.id.tv_guide_price));
        // The discount 40 is above the 31.99 guide, so the field is reset to 31.99 and the naked
        // price becomes 31.99 - 31.99 = 0.00.
        type(price, R.id.ed_discout, "40");
        assertEquals("31.99", text(price, R.id.ed_discout));
        assertEquals("0.00", text(price, R.id.tv_naked_price));
        click(price, R.id.tv_save);
        assertTrue(toasted("你输入的价格不合理"));
        // The refused save leaves the screen open, so the same screen can be emptied next.
        assertFalse(price.isFinishing());
        // Emptied, the screen closes without a price.
        type(price, R.id.ed_discout, "");
        click(price, R.id.tv_save);
        assertTrue(price.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(price).getResultCode());

        // Mark-up: 0.5万 over the guide price.
        price = openPrice(publish);
        click(price, R.id.rb_up_price_wanyuan);
        type(price, R.id.ed_discout, "0.5");
        // Mark-up mode adds the amount instead of subtracting it: 31.99 + 0.5 = 32.49.
        assertEquals("32.49", text(price, R.id.tv_naked_price));
        save(price, publish);
        assertEquals("32.49万", text(publish, R.id.et_car_price));
        assertEquals("0.50万", text(publish, R.id.tv_discount));

        // Reopened, it shows the mark-up. A direct price may not pass twice the guide price.
        price = openPrice(publish);
        assertTrue(checked(price, R.id.rb_up_price_wanyuan));
        assertEquals("0.50", text(price, R.id.ed_discout));
        click(price, R.id.rb_direct_quote);
        type(price, R.id.ed_discout, "70");
        // The cap for a direct price is twice the guide: 2 × 31.99 = 63.98, so 70 is cut to that.
        assertEquals("63.98", text(price, R.id.ed_discout));
        type(price, R.id.ed_discout, "30.5");
        save(price, publish);
        assertEquals("30.50万", text(publish, R.id.et_car_price));
        // The form shows the difference from the guide price, not the direct price typed: 31.99 -
        // 30.50 = 1.49.
        assertEquals("1.49万", text(publish, R.id.tv_discount));

        // A direct price comes back as the discount it makes. Points: 2 off, to whole hundreds.
        price = openPrice(publish);
        // It reopens in the 万 discount mode with 1.49, not in direct-quote mode.
        assertTrue(checked(price, R.id.rb_coupon_wanyuan));
        assertEquals("1.49", text(price, R.id.ed_discout));
        click(price, R.id.rb_coupon_point);
        type(price, R.id.ed_discout, "2");
        // Points: 319900 × 0.98 = 313502, rounded down to whole hundreds 313500, shown as 31.35万.
        assertEquals("31.35", text(price, R.id.tv_naked_price));
        save(price, publish);
        assertEquals("31.35万", text(publish, R.id.et_car_price));
        assertEquals("2点", text(publish, R.id.tv_discount));

        // The car source goes to the market quoted in points.
        pickColours(publish, R.id.rlyt_select_car_color, "矿石白", "米色");
        pickRegion(publish, R.id.rlyt_car_source_region);
        click(publish, R.id.btn_nav_right);
        dialogShowing("车源发布成功");
        // The first stored row is the one just published, as this dealer's form published nothing
        // before.
        Map<String, Object> row = server.store.table("obravik").get(0);
        // quoteType 1 is what the server stores for the points mode chosen above; quotePoint keeps
        // the 2 typed and the naked price is kept in yuan.
        assertEquals(1, row.get("quoteType"));
        assertEquals(2.0, row.get("quotePoint"));
        assertEquals(313500L, row.get("nakedCarPrice"));
    }

    @Test
    public void commonSeriesSearchedTrimsAndOwnColoursComeBackToTheForm() {
        PublishObraVikActivity publish = publishForm("13800002222");
        pickFromLists(publish, "320Li");

        // The series picked before is offered above the brands, straight to its trims.
        click(publish, R.id.rlyt_select_car_category);
        CarBrandListActivity brands = next(CarBrandListActivity.class);
        // The series picked in the first pass is listed in the brand screen's header. Tapping it
        // opens the trims directly, so the trim list returns straight to the brand list with no
        // series screen between.
        clickText(brands.findViewById(R.id.tgl_item_header), "3系");
        CarCategoryListActivity trims = next(CarCategoryListActivity.class);
        tapRow(sticky(trims, R.id.lv_car_category), "330Li");
        returnResult(trims, brands);
        returnResult(brands, publish);
        // The model line shows series, trim name and guide price, separated by newlines.
        assertEquals("3系\n2021款330Li xDrive M运动曜夜套装\n40.69万", text(publish, R.id.et_car_category));

        // A trim found by the search: the form builds the model from the search's fields.
        click(publish, R.id.rlyt_select_car_category);
        brands = next(CarBrandListActivity.class);
        click(brands, R.id.rlyt_to_search);
        ObravikSearchActivity search = next(ObravikSearchActivity.class);
        type(search, R.id.ed_seach_text, "325Li");
        // The search result is tapped before any brand is picked, so the form's model comes only
        // from the search's result.
        tapRow((ListView) search.findViewById(R.id.lv_search), "325Li");
        returnResult(search, brands);
        returnResult(brands, publish);
        assertEquals("3系\n2020款325Li M运动套装\n35.99万", text(publish, R.id.et_car_category));

        // Colours of the seller's own, outside and inside; an empty one is refused.
        click(publish, R.id.rlyt_select_car_color);
        ColorSelectActivity outer = next(ColorSelectActivity.class);
        // The outer own-colour step returns the inner colour screen that opens next; the inner
        // step passes null because saving there closes the chain.
        ColorSelectActivityInner inner = ownColour(outer, ColorSelectActivityInner.class, "珊瑚橙");
        ownColour(inner, null, "象牙白");
        returnResult(inner, outer);
        returnResult(outer, publish);
        assertEquals("珊瑚橙/象牙白", text(publish, R.id.et_car_color));
    }

    /**
     * The "own colour" row under a colour list: an empty colour is refused, then this one is
     * saved. For the outer colours the inner list follows (returned); the inner list closes.
     */
    private <T extends Activity> T ownColour(Activity list, Class<T> nextList, String colour) {
        // The same list id serves both the outer and the inner colour screens.
        ListView colours = (ListView) list.findViewById(R.id.lv_select_out_color);
        // The colours arrive after the screen opens, so rows are read only once the list has an
        // adapter.
        waitFor("the colours", () -> colours.getAdapter() != null);
        // The own-colour row is the list's last row; its rl_user_defined view is clicked, not the
        // row itself.
        rowAt(colours, colours.getCount() - 1).findViewById(R.id.rl_user_defined).performClick();
        CustomColorActivity custom = next(CustomColorActivity.class);
        TobView bar = (TobView) custom.findViewById(R.id.tobview);
        bar.getRightView().performClick();
        // The first save is made with the field still empty, to check the refusal before the
        // colour is typed.
        assertEquals("自定义颜色不能为空!", lastToast());
        type(custom, R.id.et_custom_model, colour);
        bar.getRightView().performClick();
        returnResult(custom, list);
        // A null nextList means no further screen is expected, and null is returned.
        return nextList == null ? null : next(nextList);
    }

    @Test
    public void theFormsPhotosOpenInTheImageViewerAndPage() throws Exception {
        // A fresh phone number gives a dealer with no earlier sources or photos.
        PublishObraVikActivity publish = publishForm("13800002223");
        photo("front.png");
        photo("back.png");
        // The storage and camera permissions are granted before the add tile is tapped, so the
        // test does not depend on a runtime permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UploadGridLayout grid = (UploadGridLayout) publish.findViewById(R.id.upload_gridlayout);
        // The grid's last child is the tile that adds photos; the upload views come before it.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        inDialog("相册", "相册");
        ImgSelActivity picker = next(ImgSelActivity.class);
        // The picker's file list is found from the text view showing the file name, two parents
        // up.
        ListView files = (ListView) find(picker, "front.png").getParent().getParent();
        tapRow(files, "front.png");
        tapRow(files, "back.png");
        // The confirm button's label carries the count picked against a limit of 8, so it must
        // read "确定(2/8)" after two taps.
        clickText(picker.getWindow().getDecorView(), "确定(2/8)");
        returnResult(picker, publish);
        // Both upload views must hold a server URL before the viewer is opened, because the viewer
        // is checked against these URLs.
        waitFor("both photos uploaded", () -> ((UploadView) grid.getChildAt(0)).getImgUrl() != null
                && ((UploadView) grid.getChildAt(1)).getImgUrl() != null);

        // The second photo, large: the viewer opens at it among both, and pages to the other.
        grid.getChildAt(1).performClick();
        inDialog("查看大图", "查看大图");
        ImagePagerActivity viewer = next(ImagePagerActivity.class);
        assertEquals("图片", ((TobView) viewer.findViewById(R.id.tob_view)).getTitleView().getText().toString());
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.hacky_viewpager);
        List<String> shown = viewer.getIntent().getStringArrayListExtra("image_list");
        assertEquals(2, pages.getAdapter().getCount());
        // The viewer may open at either page, so later checks use at, not a fixed page. If at is
        // 1, the label reads "2/2"; paging to 1 - at = 0 then shows 2 - at = "1/2".
        int at = pages.getCurrentItem();
        assertEquals(((UploadView) grid.getChildAt(1)).getImgUrl(), shown.get(at));
        assertEquals((at + 1) + "/2", text(viewer, R.id.tv_pic_position));
        pages.setCurrentItem(1 - at);
        // The page change and the position label update are given 100 ms to run before the label
        // is read.
        idleFor(100);
        assertEquals((2 - at) + "/2", text(viewer, R.id.tv_pic_position));
        // The back key is sent straight to the activity, and the viewer must be finishing after
        // it.
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(viewer.isFinishing());
    }

    /**
     * Writes a 40 × 30 PNG filled with one colour into the public Pictures folder, where the image
     * picker finds it by name. The assertion fails the test if the folder can be neither found nor
     * made.
     */
    private static void photo(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff2266aa);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
