/*
 * A bottom-anchored dialog with two NumberPicker columns and cancel and confirm buttons. The
 * constructor turns each Province into an Area tree through its Gson JSON form and fills both
 * columns. firstColumn and secondColumn derive the current lists from provinceIndex, hideProvince
 * and the first picker's value, and any change in the first picker refills the second at row 0.
 * setSelectedItem moves provinceIndex and refills both columns. onConfirm reads the current rows
 * through pick, which turns an empty list into an Area with id 0 and an empty name.
 */
package com.telvitix.app.other.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvitix.app.bean.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择框
 *
 * Two columns: province and city, or, with hideProvince, the cities and counties of the
 * selected province. The provinces are read through their JSON form: "id", "name" and "cities";
 * each city has "id", "name" and "counties"; each county "id" and "name".
 * The confirm button reports the choice and leaves the picker open; the listener dismisses it.
 * With hideCounty the province, city pick is reported as (provinceId, city, cityId); otherwise
 * the two shown columns are reported as (first, second, firstId, secondId).
 */
public class AddressPicker extends Dialog {

    private final List<Area> provinces = new ArrayList<>();
    private final boolean hideProvince;
    /**
     * Read on every confirm press, so it has to be set before the user confirms.
     */
    private boolean hideCounty = false;
    /**
     * With hideProvince, the row of the province whose cities fill the first column. Only
     * setSelectedItem changes it, so the user cannot switch province in that mode.
     */
    private int provinceIndex = 0;

    private final NumberPicker firstPicker;
    private final NumberPicker secondPicker;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> data, boolean hideProvince) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.hideProvince = hideProvince;
        Gson gson = new Gson();
        // A Province whose JSON has no cities array gets an Area with no children, so its second
        // column shows a single blank row.
        for (Province province : data) {
            // Going through Gson means Area reads the Province only by its JSON names: id, name,
            // cities and, inside each city, counties.
            provinces.add(new Area(gson.toJsonTree(province), "cities"));
        }

        // fill below replaces whatever range and rows these pickers start with.
        firstPicker = DatePicker.newPicker(activity, 0, 0, 0);
        secondPicker = DatePicker.newPicker(activity, 0, 0, 0);
        // Every change in the first column resets the second column to row 0, so a city or county
        // from the previous row never stays selected.
        firstPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(secondPicker, secondColumn(), 0);
            }
        });
        // The first column has to be filled before the second, because secondColumn reads the
        // first picker's value.
        fill(firstPicker, firstColumn(), 0);
        fill(secondPicker, secondColumn(), 0);

        LinearLayout pickers = new LinearLayout(activity);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.addView(firstPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(secondPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button cancelButton = new Button(activity);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirmButton = new Button(activity);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The buttons sit above the pickers in the vertical root.
        root.addView(buttons);
        root.addView(pickers);
        setContentView(root);
        // Anchors the dialog at the bottom of the screen and stretches it to full width.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private List<Area> firstColumn() {
        if (hideProvince) {
            // Empty province data gives an empty column instead of an index error.
            return provinces.isEmpty() ? new ArrayList<Area>() : provinces.get(provinceIndex).children;
        }
        return provinces;
    }

    private List<Area> secondColumn() {
        List<Area> first = firstColumn();
        // The first picker's value indexes the first column; when that column is empty, its single
        // blank row maps to an empty second list.
        return first.isEmpty() ? new ArrayList<Area>() : first.get(firstPicker.getValue()).children;
    }

    private static void fill(NumberPicker picker, List<Area> areas, int value) {
        // Always at least one entry, so an empty list still shows one blank row. For example, 0
        // areas give [""] with max 0, and 3 areas give max 2.
        String[] names = new String[Math.max(1, areas.size())];
        // Matters only for an empty list; otherwise the loop overwrites it.
        names[0] = "";
        for (int i = 0; i < areas.size(); i++) {
            names[i] = areas.get(i).name;
        }
        // The old names must be cleared before the range can shrink.
        picker.setDisplayedValues(null);
        // Min, then max, then the names, which must supply at least max - min + 1 entries for the
        // new range.
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // Callers pass 0 or a row found by indexOf in this same list, so the value is always
        // within 0..names.length-1.
        picker.setValue(value);
    }

    private static Area pick(List<Area> areas, int index) {
        // An empty list gives an Area with id 0 and an empty name, so confirming with missing data
        // still reports values instead of throwing.
        return areas.isEmpty() ? new Area(new JsonObject(), null) : areas.get(index);
    }

    private void onConfirm() {
        // Without a listener, confirm does nothing at all.
        if (listener == null) {
            return;
        }
        Area first = pick(firstColumn(), firstPicker.getValue());
        Area second = pick(secondColumn(), secondPicker.getValue());
        if (hideCounty) {
            // With hideProvince, the province comes from provinceIndex and the city from the first
            // column; otherwise they come from the first and second columns. Example: hideProvince
            // and hideCounty, provinceIndex 2 and first row 1 report provinces[2].id together with
            // that province's second city.
            Area province = hideProvince ? pick(provinces, provinceIndex) : first;
            Area city = hideProvince ? first : second;
            listener.onAddressPicked(province.id, city.name, city.id);
        } else {
            // With hideProvince this reports a city and a county, and the province is not passed
            // at all.
            listener.onAddressPicked(first.name, second.name, first.id, second.id);
        }
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    /**
     * Preselects the rows with these names. An unknown or empty name keeps the first row.
     */
    public void setSelectedItem(String province, String city, String county) {
        // indexOf returns -1 when nothing matches, and max turns that into row 0; a null name also
        // misses, because equals(null) is false.
        provinceIndex = Math.max(0, indexOf(provinces, province));
        if (hideProvince) {
            // Each fill has to happen before the next column is looked up, because secondColumn
            // reads the first picker's new value.
            fill(firstPicker, firstColumn(), Math.max(0, indexOf(firstColumn(), city)));
            fill(secondPicker, secondColumn(), Math.max(0, indexOf(secondColumn(), county)));
        } else {
            // Without hideProvince the first picker shows provinces, so its row is provinceIndex
            // itself and the county argument is ignored.
            fill(firstPicker, firstColumn(), provinceIndex);
            fill(secondPicker, secondColumn(), Math.max(0, indexOf(secondColumn(), city)));
        }
    }

    private static int indexOf(List<Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            // Area.name is never null, since a missing name becomes "", so this call cannot throw
            // on an area without a name.
            if (areas.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public interface OnAddressPickListener {
        /**
         * The two shown columns: province and city, or city and county with hideProvince.
         */
        void onAddressPicked(String first, String second, int firstId, int secondId);

        /**
         * Province and city, with hideCounty.
         */
        void onAddressPicked(int provinceId, String city, int cityId);
    }

    /**
     * One province, city or county with its sub-areas.
     */
    private static class Area {
        /**
         * A missing or JSON-null id reads 0 and a missing name reads "". getAsInt is used, so ids
         * must fit in an int.
         */
        final int id;
        final String name;
        final List<Area> children = new ArrayList<>();

        Area(JsonElement element, String childKey) {
            JsonObject object = element.getAsJsonObject();
            id = object.has("id") && !object.get("id").isJsonNull() ? object.get("id").getAsInt() : 0;
            name = object.has("name") && !object.get("name").isJsonNull() ? object.get("name").getAsString() : "";
            // The child key goes from cities to counties to none, so the tree is at most three
            // levels deep; a missing key, or one that is not an array, gives no children.
            if (childKey != null && object.has(childKey) && object.get(childKey).isJsonArray()) {
                JsonArray array = object.getAsJsonArray(childKey);
                for (JsonElement child : array) {
                    children.add(new Area(child, "cities".equals(childKey) ? "counties" : null));
                }
            }
        }
    }
}
