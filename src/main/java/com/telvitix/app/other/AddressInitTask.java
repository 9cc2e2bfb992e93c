/*
 * Loads a province list from a JSON asset on a background thread, then on the UI thread builds an
 * AddressPicker from it and shows it. Optional province, city and county names passed to execute
 * become the picker's initial selection. When the picker reports a pick, the task dismisses it and
 * forwards the values to whichever of the two callbacks is set. The callbacks are read only at
 * pick time, so they can be set before or after execute. show, dismiss and isShowing do nothing
 * until onPostExecute has built the picker.
 */
package com.telvitix.app.other;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.bean.Province;
import com.telvitix.app.other.picker.AddressPicker;
import com.telvitix.app.utils.AssetReader;

import java.util.ArrayList;
import java.util.List;

public class AddressInitTask extends AsyncTask<String, Void, ArrayList<Province>> {
    private Activity activity;
    private AddressPicker picker;
    private OnSubmit1 onSubmit1;
    /**
     * These stay empty unless execute is given one to three names, and are handed to
     * setSelectedItem as the picker's starting selection.
     */
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";
    private boolean hideCounty = false;//是否选择县区
    private boolean showNationalOptions = false;
    private boolean hideProvince = false;//不选择省份
    private boolean hideCity;
    private DialogInterface.OnDismissListener onDismissListener;//dialog dismiss listener
    private String jsonFileName;//json文件名称

    public AddressInitTask(Activity activity) {
        this.activity = activity;
    }

    public AddressInitTask(Activity activity, boolean hideProvince) {
        this.activity = activity;
        this.hideProvince = hideProvince;
    }

    /**
     * @param hideCounty   是否隐藏县区
     * @param jsonFileName json的文件名称
     */
    public AddressInitTask(Activity activity, boolean hideCounty, String jsonFileName) {
        this.activity = activity;
        this.hideCounty = hideCounty;
        this.jsonFileName = jsonFileName;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        // Names fill in order: one argument sets the province, two add the city and three add the
        // county. Zero arguments, or more than three, leave all three empty.
        if (params != null) {
            switch (params.length) {
                case 1:
                    selectedProvince = params[0];
                    break;
                case 2:
                    selectedProvince = params[0];
                    selectedCity = params[1];
                    break;
                case 3:
                    selectedProvince = params[0];
                    selectedCity = params[1];
                    selectedCounty = params[2];
                    break;
            }
        }
        ArrayList<Province> data = new ArrayList<>();
        String json = "";
        try {
            // A null or empty file name falls back to the area2.json asset.
            if (TextUtils.isEmpty(jsonFileName)) {
                json = AssetReader.readAssetFile(activity, "area2.json");
            } else {
                json = AssetReader.readAssetFile(activity, jsonFileName);
            }
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the List<Province> element type for Gson. Any
            // failure, such as a missing asset or malformed JSON, is only printed, and data stays
            // empty.
            data.addAll(gson.fromJson(json, new TypeToken<List<Province>>() {
            }.getType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        // An empty list, whether from a failed read or an empty JSON array, shows a toast instead
        // of a picker.
        if (result.size() > 0) {
            picker = new AddressPicker(activity, result, hideProvince);
            picker.setHideCounty(hideCounty);
            picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(String city, String county, int cityId, int countyId) {
                    // Each pick closes the picker before its callback runs. The four-argument form
                    // goes to mOnSubmit and the three-argument form goes to onSubmit1.
                    dismiss();
                    if (mOnSubmit != null) {
                        mOnSubmit.submit(city, county, cityId, countyId);
                    }
                }

                @Override
                public void onAddressPicked(int provinceId, String city, int cityId) {
                    dismiss();
                    if (onSubmit1 != null) {
                        onSubmit1.submit(provinceId, city, cityId);
                    }
                }
            });
            picker.setOnDismissListener(onDismissListener);

            picker.show();
        } else {
            Toast.makeText(activity, "数据初始化失败", Toast.LENGTH_SHORT).show();
        }

    }

    public void setOnSubmit(OnSubmit mOnSubmit) {
        this.mOnSubmit = mOnSubmit;
    }

    public void setOnSubmit1(OnSubmit1 onSubmit1) {
        this.onSubmit1 = onSubmit1;
    }

    private OnSubmit mOnSubmit;

    public void dismiss() {
        if (picker != null)
            picker.dismiss();
    }

    public void show() {
        if (picker != null)
            picker.show();
    }

    public boolean isShowing() {
        return picker != null && picker.isShowing();
    }

    /**
     * The picker's int ids are widened to long in both callback interfaces.
     */
    public interface OnSubmit {
        void submit(String cityName, String countyName, long cityId, long countyId);
    }

    public interface OnSubmit1 {
        void submit(long provinceId, String cityName, long cityId);
    }

}
