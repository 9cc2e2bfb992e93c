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

import com.telvitix.app.activity.ScreenActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.SeekCarSearchResultActivity;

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
}
