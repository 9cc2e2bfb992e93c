/*
 * End-to-end Robolectric tests of the dealer's shop screens, run against the in-process fake
 * server whose tables (vshop, vquota, vgoods) and stored files are checked after each step. Every
 * test first goes through openShop, which creates an account, certifies the person, signs in and
 * taps the Me tab's shop entry; each test uses its own phone number, so server rows never collide.
 * The helpers further down drive the shared widgets: the TobView title bar, dialogs that ask for
 * text, custom price items, the camera and the image selector. Photos are real PNG files written
 * where the screen or selector will read them, then uploaded and checked with server.readFile.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.activity.certif.PersonCeritfActivity;
import com.telvitix.app.activity.obravik.SpecialOfferObraVikListActivity;
import com.telvitix.app.activity.smileshop.EditShowCarActivity;
import com.telvitix.app.activity.smileshop.PublishShowCarActivity;
import com.telvitix.app.activity.smileshop.SelectShowCarActivity;
import com.telvitix.app.activity.smileshop.SmileClienterManageActivity;
import com.telvitix.app.activity.smileshop.SmileEditQuoteActivity;
import com.telvitix.app.activity.smileshop.SmilePubliceQuoteActivity;
import com.telvitix.app.activity.smileshop.SmileQuoteManageActivity;
import com.telvitix.app.activity.smileshop.SmileShopActivity;
import com.telvitix.app.activity.smileshop.SmileShopSettingActivity;
import com.telvitix.app.activity.smileshop.SmileShowCarManageActivity;
import com.telvitix.app.view.CustomAddView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadExhibitionHallPicView;
import com.telvitix.app.view.UploadGridLayout;
import com.telvitix.app.view.WrapEdittext;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** The dealer's shop (展厅): its home, price quotes, show cars and settings. */
public class ShopTest extends CarSourceTestBase {
    /**
     * One password for every account these tests create, used by openShop and by the gate test.
     */
    static final String PWD = "secret1";

    /**
     * Runs before each test; it grants storage and camera permissions on the application shadow
     * ahead of the takePhoto and pickPhoto flows.
     */
    @Before
    public void allowPhotos() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The home counts the platform's leads (red dot), shares and previews the shop, lists and dials customers. */
    @Test
    public void openMyShop() {
        SmileShopActivity shop = openShop("13800000059");
        View clients = shop.findViewById(R.id.hiv_client);
        // The red dot (see redDot) becomes visible once the platform's lead count has loaded, so
        // it is polled rather than read at once.
        waitFor("the customer count", () -> redDot(clients).getVisibility() == View.VISIBLE);
        // The shop row is found through the user row's uid; its default name carries the phone's
        // last four digits, e.g. 13800000059 gives 用户0059.
        Map<String, Object> row = server.store.find("vshop", "uid", server.store.find("user", "phone", "13800000059").get("uid"));
        assertEquals("用户0059", row.get("name"));

        // a banner routes by its keyword
        ListView banners = (ListView) shop.findViewById(R.id.slv_shop);
        // Clicks the first banner row; the test expects its keyword to open the special-offer
        // source list.
        banners.performItemClick(banners.getChildAt(0), 0, 0);
        nextOf(SpecialOfferObraVikListActivity.class);

        click(shop, R.id.bt_share);
        shareToWechat();
        // The chooser intent wraps the real share intent in EXTRA_INTENT; its text is the shop
        // name, a newline, then the preview URL built from the shop's uuid.
        Intent share = startedWith(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        String previewUrl = server.baseUrl() + "/h5/vshop/" + row.get("uuid");
        assertEquals("用户0059\n" + previewUrl, share.getStringExtra(Intent.EXTRA_TEXT));

        click(shop, R.id.bt_preview);
        WebViewActivity page = nextOf(WebViewActivity.class);
        assertEquals(previewUrl, page.getIntent().getStringExtra("URL"));

        click(shop, R.id.hiv_client);
        // Checked straight after the click: opening the customer list hides the dot before the
        // list screen is even taken.
        assertEquals(View.GONE, redDot(clients).getVisibility());
        SmileClienterManageActivity customers = nextOf(SmileClienterManageActivity.class);
        ListView list = (ListView) customers.findViewById(R.id.ddlv_information);
        waitFor("the customers", () -> findText(list, "王先生") != null);
        assertNotNull(findText(list, "周末到店看车"));
        // Tapping the phone number opens a dialog whose 拨打电话 entry must start ACTION_DIAL with a
        // tel: URI for that number.
        clickText(list, "13912345601");
        clickText(dialog().getWindow().getDecorView(), "拨打电话");
        assertEquals("tel:13912345601", startedWith(Intent.ACTION_DIAL).getData().toString());
    }

    /** A quote is published from the catalog, edited, copied, shared and deleted. */
    @Test
    public void retailPriceQuotes() {
        SmileShopActivity shop = openShop("13800000061");
        click(shop, R.id.hiv_quote_manage);
        SmileQuoteManageActivity quotes = nextOf(SmileQuoteManageActivity.class);
        // A fresh account has no quotes, so the list first shows its empty-data text.
        waitFor("the empty list", () -> find(quotes.getWindow().getDecorView(), "没有相关的数据") != null);
        rightClick(quotes, R.id.tobview_manage);
        SmilePubliceQuoteActivity publish = nextOf(SmilePubliceQuoteActivity.class);
        rightClick(publish, R.id.tobview_smile);
        // Submitting the blank form is refused on the name before anything reaches the server.
        assertTrue("报价单名称为空", toasted("报价单名称为空"));

        // Each input call taps a row, types into its dialog and confirms: first the quote's name,
        // then the customer's.
        input(publish, R.id.rlyt_configuration, "张总的报价");
        input(publish, R.id.rlyt_configuration1, "张总");
        pickCar(publish, R.id.rl_car_moudle, "宝马", "3系", "320Li");
        assertEquals("2020款320Li 时尚型", text(publish, R.id.tv_carmoudle02));
        pickColours(publish, R.id.rl_car_color, "矿石白", "黑色");
        // Prices are typed in 万; the total is 28.5万 = 285000 plus 25000 tax plus the item.
        type(publish, R.id.et_naked_car_price, "28.5");
        ((WrapEdittext) publish.findViewById(R.id.wet_purchase_tax)).getEditText().setText("25000");
        // The add button opens the custom item dialog that customItem fills.
        click(publish, R.id.iv_add);
        customItem("贴膜", "2000");
        editItem(publish, "贴膜", "3000");
        // Editing the item to 3000 replaces its 2000, so 285000 + 25000 + 3000 = 313000.
        assertEquals("313000", text(publish, R.id.tv_total_price));
        rightClick(publish, R.id.tobview_smile);
        waitFor("the quote", () -> toasted("您的报价单提交成功"));
        Map<String, Object> quote = server.store.table("vquota").get(0);
        assertEquals("张总", quote.get("customerName"));
        assertEquals("3系", quote.get("carSeriesName"));
        // The store keeps prices as whole yuan, so the form's 万 values arrive multiplied by 10000.
        assertEquals(313000, quote.get("totalPrice"));
        assertEquals("[{name=贴膜, value=3000}]", quote.get("personalOpts").toString());

        // the list reloads; a tap edits the quote
        ListView list = (ListView) quotes.findViewById(R.id.ddlv_information);
        tapRow(list, "张总的报价");
        // The list shows the total in 万 with two decimals: 313000 gives 31.30万.
        assertNotNull(find(list, "31.30万"));
        SmileEditQuoteActivity edit = next(SmileEditQuoteActivity.class);
        waitFor("the quote's fields", () -> "2020款320Li 时尚型".equals(text(edit, R.id.tv_carmoudle02)));
        assertEquals("矿石白/黑色", text(edit, R.id.tv_publice_color));
        // The edit form reloads the naked price in 万 with two decimals, 285000 gives 28.50.
        assertEquals("28.50", text(edit, R.id.et_naked_car_price));
        type(edit, R.id.et_naked_car_price, "26");
        // New total: 26万 = 260000 + 25000 tax + 13000 item = 298000.
        editItem(edit, "贴膜", "13000");
        // A submit that failed sends the same items when it is pressed again.
        offline();
        rightClick(edit, R.id.tobview_smile);
        waitFor("the failed submit", () -> toasted("网络连接失败!"));
        online();
        rightClick(edit, R.id.tobview_smile);
        waitFor("the change", () -> toasted("您的报价单修改成功"));
        // A single personalOpts entry after the retry shows the failed submit did not add a second
        // copy of the item.
        assertEquals(260000, quote.get("nakedCarPrice"));
        assertEquals(298000, quote.get("totalPrice"));
        assertEquals("[{name=贴膜, value=13000}]", quote.get("personalOpts").toString());

        // copy: the same quote, published again under another name
        waitFor("the new price", () -> find(list, "29.80万") != null);
        // rowWith finds the row index by text and rowAt the row view; rlyt_copy opens the edit
        // screen prefilled with the original quote.
        clickIn(rowAt(list, rowWith(list, "张总的报价")), R.id.rlyt_copy);
        SmileEditQuoteActivity copy = next(SmileEditQuoteActivity.class);
        waitFor("the copied fields", () -> "张总的报价".equals(text(copy, R.id.et_configuration)));
        input(copy, R.id.rlyt_configuration, "李总的报价");
        rightClick(copy, R.id.tobview_smile);
        waitFor("the copy", () -> toasted("您的报价单提交成功"));
        assertEquals(2, server.store.table("vquota").size());
        // Publishing the copy adds a second row and leaves the first stored quote at 298000.
        assertEquals(298000, server.store.table("vquota").get(0).get("totalPrice"));

        // share, as a web page
        waitFor("both quotes", () -> rowWith(list, "李总的报价") >= 0 && rowWith(list, "张总的报价") >= 0);
        clickIn(rowAt(list, rowWith(list, "张总的报价")), R.id.rlyt_share);
        shareToWechat();
        String text = startedWith(Intent.ACTION_CHOOSER).<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT);
        // Share text is the quote name, then series, trim and 落地价 in 万, ending with the quote's
        // /h5/quota/ page.
        assertTrue(text, text.startsWith("张总的报价\n3系 2020款320Li 时尚型 落地价29.80万\n"));
        assertTrue(text, text.endsWith("/h5/quota/" + quote.get("uuid")));

        // delete
        clickIn(rowAt(list, rowWith(list, "张总的报价")), R.id.rlyt_off_shelf);
        // Delete asks for confirmation first; only 确定 removes the row.
        assertTrue(CertSteps.dialogShows("确认删除此报价吗？"));
        clickText(dialog().getWindow().getDecorView(), "确定");
        waitFor("the list without it", () -> rowWith(list, "张总的报价") < 0 && rowWith(list, "李总的报价") >= 0);
        // Only the copy is left in the store.
        assertEquals(1, server.store.table("vquota").size());
    }

    /** A show car is published with a photo past the company-certification reminder, edited, shared, previewed and deleted. */
    @Test
    public void showCars() throws Exception {
        SmileShopActivity shop = openShop("13800000062");
        click(shop, R.id.hiv_show_car);
        SmileShowCarManageActivity cars = nextOf(SmileShowCarManageActivity.class);
        waitFor("the empty list", () -> find(cars.getWindow().getDecorView(), "没有相关的数据") != null);
        rightClick(cars, R.id.tobview_manage);
        // openShop certifies the person but not a company, so publishing a show car first shows
        // this reminder; 继续发布 goes on to the form.
        assertTrue(CertSteps.dialogShows("您还未通过公司认证"));
        clickText(dialog().getWindow().getDecorView(), "继续发布");
        PublishShowCarActivity publish = nextOf(PublishShowCarActivity.class);

        publishShowCar(publish);
        Map<String, Object> car = server.store.table("vgoods").get(0);
        assertEquals("3系", car.get("carSeriesName"));
        assertEquals(10101L, car.get("carCategoryId"));
        // Total is naked price 30万 = 300000 plus the 2000 plate price typed in publishShowCar.
        assertEquals(302000, car.get("totalPrice"));
        String pic = (String) ((Map<?, ?>) ((List<?>) car.get("pics")).get(0)).get("url");
        // The first photo's URL must point at a file the server actually stored.
        assertNotNull(server.readFile(pic));

        // the list reloads; a tap edits the car
        ListView list = (ListView) cars.findViewById(R.id.listView);
        // Without the car's detail the colour row and submit do nothing.
        offline();
        tapRow(list, "2020款320Li 时尚型");
        EditShowCarActivity unloaded = next(EditShowCarActivity.class);
        waitFor("the failed load", () -> toasted("网络连接失败!"));
        online();
        click(unloaded, R.id.rlyt_select_car_color);
        type(unloaded, R.id.et_naked_car_price, "29");
        rightClick(unloaded, R.id.tobView);
        settle();
        // The price is still 300000: with no detail loaded, the typed 29 was never submitted;
        // settle lets any pending work finish before this check.
        assertEquals(300000, car.get("nakedCarPrice"));
        // The broken screen is closed before the row is tapped again, so next() yields the freshly
        // loaded edit screen.
        unloaded.finish();
        tapRow(list, "2020款320Li 时尚型");
        assertNotNull(find(list, "30.00万"));
        EditShowCarActivity edit = next(EditShowCarActivity.class);
        // The loaded detail shows the stored 300000 as 30.00.
        waitFor("the car's fields", () -> "30.00".equals(text(edit, R.id.et_naked_car_price)));
        assertEquals("矿石白/黑色", text(edit, R.id.et_car_color));
        type(edit, R.id.et_naked_car_price, "29.5");
        rightClick(edit, R.id.tobView);
        waitFor("the change", () -> toasted("修改展车成功！"));
        assertEquals(295000, car.get("nakedCarPrice"));
        // 29.5万 = 295000 plus the unchanged 2000 plate price gives 297000, and the photo URL is
        // kept.
        assertEquals(297000, car.get("totalPrice"));
        assertEquals(pic, ((Map<?, ?>) ((List<?>) car.get("pics")).get(0)).get("url"));

        waitFor("the new price", () -> find(list, "29.50万") != null);
        clickIn(rowAt(list, rowWith(list, "320Li")), R.id.rlyt_share);
        shareToWechat();
        String text = startedWith(Intent.ACTION_CHOOSER).<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT);
        // Show-car share text is series and trim, then colours and 裸车价 in 万.
        assertTrue(text, text.startsWith("3系 2020款320Li 时尚型\n矿石白/黑色 裸车价29.50万\n"));
        clickIn(rowAt(list, rowWith(list, "320Li")), R.id.rlyt_detail);
        // The detail button opens the car's /h5/goods/ page by its uuid.
        assertEquals(server.baseUrl() + "/h5/goods/" + car.get("uuid"),
                nextOf(WebViewActivity.class).getIntent().getStringExtra("URL"));

        clickIn(rowAt(list, rowWith(list, "320Li")), R.id.rlyt_delete);
        assertTrue(CertSteps.dialogShows("是否删除该展车？"));
        clickText(dialog().getWindow().getDecorView(), "删除");
        waitFor("the empty list", () -> find(cars.getWindow().getDecorView(), "没有相关的数据") != null);
        // Deleting the only car empties both the screen list and the vgoods table.
        assertTrue(server.store.table("vgoods").isEmpty());
    }

    /**
     * Name, address, intro, a door photo from the camera, a gallery photo from the selector and a
     * recommended car (published from the picker's offer) are saved; the settings come back; preview.
     */
    @Test
    public void shopSettings() throws Exception {
        SmileShopActivity shop = openShop("13800000063");
        click(shop, R.id.hiv_shop_setting);
        SmileShopSettingActivity settings = nextOf(SmileShopSettingActivity.class);
        // Settings load the shop's default name before any edit.
        waitFor("the shop", () -> "用户0063".equals(text(settings, R.id.et_exhibition_name)));
        type(settings, R.id.et_exhibition_name, "");
        click(settings, R.id.btn_submit);
        // An empty name is refused with a toast on submit.
        waitFor("the refusal", () -> toasted("请填写展厅名称"));
        type(settings, R.id.et_exhibition_name, "张三汽车展厅");
        type(settings, R.id.et_exhibition_address, "苏州市人民路1号");
        type(settings, R.id.et_exhibition_introduce, "平行进口车");
        takePhoto(settings, settings.findViewById(R.id.iv_exhibition_hall_pic));
        UploadExhibitionHallPicView door = (UploadExhibitionHallPicView) settings.findViewById(R.id.upload_exhibition_hall_pic_view);
        // The door photo is ready only once it has a URL and its upload is no longer running.
        waitFor("the door photo", () -> !door.getImgUrl().isEmpty() && !door.isUploading());
        UploadGridLayout gallery = (UploadGridLayout) settings.findViewById(R.id.upload_gallery_gridlayout);
        // The stored-file count is taken first so waitForUploads can wait for exactly one more.
        int uploads = server.savedFiles();
        pickPhoto(settings, gallery, "hall.png");
        waitForUploads(uploads + 1);

        // no show car yet: the picker offers to publish one, then lists it
        ViewGroup recommended = (ViewGroup) settings.findViewById(R.id.add_show_car_gridlayout);
        // The grid's first child opens the show-car picker; with no cars it offers to publish one.
        recommended.getChildAt(0).performClick();
        SelectShowCarActivity select = nextOf(SelectShowCarActivity.class);
        waitFor("the offer", () -> CertSteps.dialogShows("是否添加展车？"));
        clickText(dialog().getWindow().getDecorView(), "去添加");
        // publishShowCar ends by finishing the form, which leaves the picker in front with the new
        // car listed.
        publishShowCar(nextOf(PublishShowCarActivity.class));
        tapRow((ListView) select.findViewById(R.id.listView), "2020款320Li 时尚型");
        returnResult(select, settings);
        // One chosen car leaves the recommended grid with two children.
        assertEquals(2, recommended.getChildCount());

        click(settings, R.id.btn_submit);
        waitFor("the save", () -> toasted("保存成功！"));
        Map<String, Object> row = server.store.table("vshop").get(0);
        assertEquals("张三汽车展厅", row.get("name"));
        assertEquals("苏州市人民路1号", row.get("address"));
        // The intro is stored under remark.
        assertEquals("平行进口车", row.get("remark"));
        assertEquals(door.getImgUrl(), row.get("picUrl"));
        assertNotNull(server.readFile((String) row.get("picUrl")));
        // The gallery holds one photo; the door photo is stored separately as picUrl.
        assertEquals(1, ((List<?>) row.get("gallery")).size());
        assertNotNull(server.readFile((String) ((List<?>) row.get("gallery")).get(0)));
        // The recommended car is stored by its vgoods id.
        assertEquals(server.store.table("vgoods").get(0).get("id"), ((List<?>) row.get("goodsIds")).get(0));

        // the settings come back as saved; preview opens the shop's page
        click(shop, R.id.hiv_shop_setting);
        SmileShopSettingActivity again = nextOf(SmileShopSettingActivity.class);
        waitFor("the saved shop", () -> "张三汽车展厅".equals(text(again, R.id.et_exhibition_name)));
        assertEquals("平行进口车", text(again, R.id.et_exhibition_introduce));
        // Two children: the saved gallery photo plus the trailing add tile that pickPhoto taps.
        assertEquals(2, ((UploadGridLayout) again.findViewById(R.id.upload_gallery_gridlayout)).getChildCount());
        assertNotNull(find(again.findViewById(R.id.add_show_car_gridlayout), "2020款320Li 时尚型"));
        // The title bar's right view previews the shop at the same /h5/vshop/ page that sharing
        // uses.
        rightClick(again, R.id.tobView);
        assertEquals(server.baseUrl() + "/h5/vshop/" + row.get("uuid"),
                nextOf(WebViewActivity.class).getIntent().getStringExtra("URL"));
    }

    /** The shop is for personally certified users: an uncertified one is sent to certify. */
    @Test
    public void uncertifiedUserMeetsTheGate() {
        // Only the account exists here; without personal certification the shop entry shows the
        // gate dialog instead of the shop.
        account("13800000060", PWD);
        MainActivity main = signIn("13800000060", PWD);
        meTab(main);
        click(main, R.id.cbv_exhibition_room);
        assertTrue(CertSteps.dialogShows("该功能仅对已完成身份认证的用户开放哦。"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去认证");
        nextOf(PersonCeritfActivity.class);
    }

    // ---- helpers ----

    /** A personally certified user signs in and opens ME → 展厅. */
    SmileShopActivity openShop(String phone) {
        // Personal certification only; showCars depends on the company not being certified.
        Map<String, Object> me = account(phone, PWD);
        CertSteps.personCertified(this, me);
        MainActivity main = signIn(phone, PWD);
        meTab(main);
        click(main, R.id.cbv_exhibition_room);
        return nextOf(SmileShopActivity.class);
    }

    /**
     * Clicks the right view of the TobView title bar, then idles 100 ms so the screen or dialog it
     * opens is up before the next step.
     */
    void rightClick(Activity a, int titleBarId) {
        ((TobView) a.findViewById(titleBarId)).getRightView().performClick();
        idleFor(100);
    }

    /** Taps a row that asks for a text in a dialog, types it there and confirms. */
    void input(Activity a, int rowId, String value) {
        click(a, rowId);
        View d = dialog().getWindow().getDecorView();
        // The dialog's first EditText takes the value.
        first(d, EditText.class).setText(value);
        clickText(d, "确定");
    }

    /** The custom item dialog (name, amount) that the screen shows: fills and confirms it. */
    void customItem(String name, String amount) {
        View d = dialog().getWindow().getDecorView();
        // Relies on field order: the first EditText is the item's name and the second its amount,
        // in the dialog the caller just opened.
        List<EditText> fields = all(d, EditText.class);
        fields.get(0).setText(name);
        fields.get(1).setText(amount);
        clickText(d, "确定");
    }

    /** Taps an added item, picks the first entry of its menu (edit) and gives it a new amount. */
    void editItem(Activity a, String name, String amount) {
        for (CustomAddView item : all(a.getWindow().getDecorView(), CustomAddView.class)) {
            // Each item whose name matches is clicked; with duplicate names several menus could
            // open.
            if (name.equals(item.getProgressName())) item.findViewById(R.id.ll_main).performClick();
        }
        idleFor(100);
        // The menu's first TextView is taken to be its edit entry.
        all(dialog().getWindow().getDecorView(), TextView.class).get(0).performClick();
        idleFor(100);
        customItem(name, amount);
    }

    /** Fills the publish form: a catalog trim, colours, prices, a photo from the selector; publishes and leaves. */
    void publishShowCar(PublishShowCarActivity publish) throws Exception {
        pickCar(publish, R.id.rlyt_select_car_category, "宝马", "3系", "320Li");
        pickColours(publish, R.id.rlyt_select_car_color, "矿石白", "黑色");
        // 30万 naked and 2000 plate price, the numbers the show-car assertions build on.
        type(publish, R.id.et_naked_car_price, "30");
        ((WrapEdittext) publish.findViewById(R.id.wet_plate_price)).getEditText().setText("2000");
        type(publish, R.id.et_remark, "现车");
        UploadGridLayout photos = (UploadGridLayout) publish.findViewById(R.id.upload_gridlayout);
        int uploads = server.savedFiles();
        pickPhoto(publish, photos, "car.png");
        waitForUploads(uploads + 1);
        rightClick(publish, R.id.tobView);
        waitFor("the published car", () -> CertSteps.dialogShows("发布展车成功，是否继续发布？"));
        // 取消 declines publishing another car, which must finish the form.
        clickText(dialog().getWindow().getDecorView(), "取消");
        assertTrue(publish.isFinishing());
    }

    /** Taps a photo tile, picks 拍照 and takes the picture: the camera writes the file the screen asked for. */
    void takePhoto(Activity screen, View tile) throws Exception {
        // Registers CertSteps.MediaScanner under the MediaStore authority before the tile is
        // tapped, so any query or insert the screen makes there reaches it.
        Robolectric.setupContentProvider(CertSteps.MediaScanner.class, MediaStore.AUTHORITY);
        tile.performClick();
        idleFor(100);
        clickText(dialog().getWindow().getDecorView(), "拍照");
        Intent camera = startedWith(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Acts as the camera: PNG bytes go to the EXTRA_OUTPUT path the screen chose.
        try (FileOutputStream file = new FileOutputStream(new File(out.getPath()))) {
            file.write(CertSteps.png());
        }
        // The result carries no data intent, so the screen has to read back the file it asked for.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        idleFor(100);
    }

    /** A photo from the device's pictures, through the upload grid's add tile, 相册 and the image selector. */
    void pickPhoto(Activity form, UploadGridLayout grid, String name) throws Exception {
        // The PNG goes into the public Pictures folder so the image selector lists it by name.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(CertSteps.png());
        }
        // The grid's last child is taken as its add tile.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        idleFor(100);
        clickText(dialog().getWindow().getDecorView(), "相册");
        ImgSelActivity selector = nextOf(ImgSelActivity.class);
        tapRow(first(selector.getWindow().getDecorView(), ListView.class), name);
        // The confirm label shows chosen/remaining: photos are childCount - 1 (the add tile
        // excluded), so remaining is max - childCount + 1; with a max of 9 and an empty grid it
        // reads 确定(1/9).
        clickText(selector.getWindow().getDecorView(), "确定(1/" + (grid.getMaxNumber() - grid.getChildCount() + 1) + ")");
        returnResult(selector, form);
    }

    void meTab(MainActivity main) {
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        // The Me tab is the fifth tab; the wait lasts until its shop entry is in the layout.
        tabs.getChildTabViewAt(4).performClick();
        waitFor("the me tab", () -> main.findViewById(R.id.cbv_exhibition_room) != null);
    }

    static View redDot(View icon) {
        // Takes the dot as the second child of the icon's first child, so it follows that layout.
        return ((ViewGroup) ((ViewGroup) icon).getChildAt(0)).getChildAt(1);
    }

    /** The share sheet, once the share card has come: 微信. */
    void shareToWechat() {
        // Waits for the share dialog holding the 微信 icon, then taps that icon.
        clickIn(dialogWith(R.id.iv_weixin).getWindow().getDecorView(), R.id.iv_weixin);
    }

    void clickIn(View root, int id) {
        // Finds the id under the given root only, so a row's button is hit rather than another
        // row's; then idles 100 ms.
        root.findViewById(id).performClick();
        idleFor(100);
    }
}
