package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.telvitix.app.activity.CarBrandListActivity;
import com.telvitix.app.activity.CarCategoryListActivity;
import com.telvitix.app.activity.CarSeriesListActivity;
import com.telvitix.app.activity.ColorSelectActivity;
import com.telvitix.app.activity.ColorSelectActivityInner;
import com.telvitix.app.activity.MemberDetailActivity;
import com.telvitix.app.activity.PublishSeekCarActivity;
import com.telvitix.app.activity.RadarActivity;
import com.telvitix.app.activity.ScreenActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.SeekCarSearchResultActivity;
import com.telvitix.app.view.RaderHeaderView;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J21-J25, J27, J28: seek-car requests. */
public class SeekCarTest extends CarSourceTestBase {

    /**
     * A buyer publishes a request for a catalog trim with the fields PublishSeekCarActivity sends
     * (no carName: the server names it after the trim, as the screen does); returns its uid.
     */
    protected String request(Map<String, Object> buyer, long categoryId, String outColor, long cityId, String... more) {
        List<String> kv = new ArrayList<>(java.util.Arrays.asList("outColor", outColor, "innerColor", "黑色",
                "carSeriesId", String.valueOf(categoryId / 100), "cityId", String.valueOf(cityId), "availablePeriod", "7",
                "isInputCar", "0", "carCategoryId", String.valueOf(categoryId), "remark", "", "contactType", "0"));
        kv.addAll(java.util.Arrays.asList(more));
        return CertSteps.post(this, buyer, "/carsearch/publish", kv.toArray(new String[0]));
    }

    /** The user picks a province and a city in the region picker the screen opened. */
    protected void pickRegion(String province, String city) {
        waitFor("the region picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && pickers(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).size() == 2);
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> columns = pickers(d.getWindow().getDecorView(), new ArrayList<>());
        spin(columns.get(0), province);
        spin(columns.get(1), city);
        exact(d.getWindow().getDecorView(), "确定").performClick();
        idleFor(100);
    }

    private void spin(NumberPicker picker, String name) {
        int old = picker.getValue();
        int to = java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(name);
        assertTrue(name, to >= 0);
        picker.setValue(to);
        NumberPicker.OnValueChangeListener l = shadowOf(picker).getOnValueChangeListener();
        if (l != null) l.onValueChange(picker, old, to);
    }

    private static List<NumberPicker> pickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** From the launcher: the user signs in and opens the seek-car tab. */
    protected MainActivity square(String phone) {
        account(phone, "secret1");
        MainActivity main = signIn(phone, "secret1");
        tab(main, 3);
        return main;
    }

    @Test
    public void squareListsRequestsAndFiltersThemByRegion() {
        Map<String, Object> buyer = account("13800000002", "pw");
        request(buyer, 10101, "矿石白", 320500);
        request(buyer, 10102, "宝石黑", 330100);
        request(buyer, 40101, "珍珠白", 320500);
        MainActivity main = square("13800000001");
        ListView list = (ListView) main.findViewById(R.id.ddlv_information);
        waitFor("the square", () -> list.getAdapter() != null && rows(list) == 3);
        assertNotNull(find(rowAt(list, 1), "2021款2.0G 豪华版"));
        assertEquals("卖江苏省", ((android.widget.TextView) rowAt(list, 1).findViewById(R.id.tv_province)).getText().toString());

        exact(main.getWindow().getDecorView(), "筛选").performClick();
        ScreenActivity filter = next(ScreenActivity.class);
        click(filter, R.id.rl_sell_address);
        pickRegion("江苏省", "苏州市");
        assertEquals("江苏省 苏州市", text(filter, R.id.tv_sell_address));
        click(filter, R.id.btn_sure_screen);
        SeekCarSearchResultActivity result = next(SeekCarSearchResultActivity.class);
        ListView rows = (ListView) result.findViewById(R.id.ddlv_information);
        waitFor("the requests in Suzhou", () -> rows.getAdapter() != null && rows(rows) == 2);
        assertEquals(-1, rowWith(rows, "325Li"));

        tapRow(rows, "320Li");
        SeekCarDetailActivity detail = next(SeekCarDetailActivity.class);
        waitFor("the detail", () -> "2020款320Li 时尚型".equals(text(detail, R.id.tv_header_car_details)));
    }

    /** On the publish form: the model through brand, series and trim lists, then the colours. */
    protected void pickCar(PublishSeekCarActivity form, String brand, String series, String trim, String out, String inner) {
        click(form, R.id.rl_car_moudle);
        CarBrandListActivity brands = next(CarBrandListActivity.class);
        tapRow(((StickyListHeadersListView) brands.findViewById(R.id.lv_car_brand)).getWrappedList(), brand);
        CarSeriesListActivity seriesList = next(CarSeriesListActivity.class);
        tapRow(((StickyListHeadersListView) seriesList.findViewById(R.id.lv_car_series)).getWrappedList(), series);
        CarCategoryListActivity trims = next(CarCategoryListActivity.class);
        tapRow(((StickyListHeadersListView) trims.findViewById(R.id.lv_car_category)).getWrappedList(), trim);
        returnResult(trims, seriesList);
        returnResult(seriesList, brands);
        returnResult(brands, form);

        click(form, R.id.rl_car_color);
        ColorSelectActivity outer = next(ColorSelectActivity.class);
        tapRow((ListView) outer.findViewById(R.id.lv_select_out_color), out);
        ColorSelectActivityInner innerList = next(ColorSelectActivityInner.class);
        tapRow((ListView) innerList.findViewById(R.id.lv_select_out_color), inner);
        returnResult(innerList, outer);
        returnResult(outer, form);
    }

    /** The signed-in user taps the centre publish button, then "发布寻车". */
    protected void publishMenu(MainActivity main) {
        click(main, R.id.rl_publish);
        clickText(popup(), "发布寻车");
    }

    @Test
    public void publishedRequestReachesTheDealersOfMatchingSources() throws Exception {
        publish(account("13800000003", "pw"), 10101, "矿石白", 300000, 1, 310000);
        publish(account("13800000004", "pw"), 10101, "雪山白", 305000, 2, 440000);
        publish(account("13800000005", "pw"), 10102, "宝石黑", 340000, 1, 310000);
        Map<String, Object> buyer = account("13800000001", "secret1");
        CertSteps.personCertified(this, buyer);
        publish(buyer, 10101, "矿石白", 300000, 1, 310000);
        MainActivity main = signIn("13800000001", "secret1");

        publishMenu(main);
        PublishSeekCarActivity form = next(PublishSeekCarActivity.class);
        pickCar(form, "宝马", "3系", "320Li 时尚型", "矿石白", "黑色");
        assertEquals("矿石白/黑色", text(form, R.id.tv_publice_color));
        click(form, R.id.rl_sell_address);
        pickRegion("江苏省", "苏州市");
        type(form, R.id.ed_validity, "5");
        click(form, R.id.rl_contact);
        clickText(dialog().getWindow().getDecorView(), "不公开");
        click(form, R.id.et_demand);
        Dialog remark = dialog();
        editText(remark.getWindow().getDecorView()).setText("要现车");
        clickText(remark.getWindow().getDecorView(), "确定");
        click(form, R.id.btn_nav_right);

        RadarActivity radar = next(RadarActivity.class);
        assertTrue(form.isFinishing());
        Map<String, Object> row = server.store.table("carsearch").get(0);
        assertEquals(buyer.get("uid"), row.get("userUid"));
        assertEquals("2020款320Li 时尚型", row.get("carName"));
        assertEquals("苏州市", row.get("city"));
        assertEquals(1, row.get("contactType"));
        assertEquals("要现车", row.get("carSearchRemark"));
        idleFor(3500);
        assertEquals("成功推送了2位车商", text(radar, R.id.tv_math_number));
        List<RaderHeaderView> shown = shownHeaders(radar.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(2, shown.size());
        RaderHeaderView first = shown.get(0);
        String name = first.getTvName().getText().toString();
        assertTrue(name, name.contains("用户0003") || name.contains("用户0004"));
        first.performClick();
        MemberDetailActivity member = next(MemberDetailActivity.class);
        waitFor("the dealer", () -> name.contains(text(member, R.id.tv_name)));
    }

    /** The first EditText under v. */
    protected static android.widget.EditText editText(View v) {
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private static List<RaderHeaderView> shownHeaders(View v, List<RaderHeaderView> out) {
        if (v instanceof RaderHeaderView && v.getVisibility() == View.VISIBLE) out.add((RaderHeaderView) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shownHeaders(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
