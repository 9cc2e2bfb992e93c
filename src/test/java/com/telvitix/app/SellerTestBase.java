package com.telvitix.app;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.telvitix.app.activity.EdPriceActivity;
import com.telvitix.app.activity.obravik.MyObraVikListActivity;
import com.telvitix.app.other.picker.AddressPicker;

import org.robolectric.shadows.ShadowDialog;

import app.obravik.ObraVikListFragment2;

import java.util.Map;

/** Helpers of the seller's car-source tests: a certified dealer, the publish menu, my sources. */
public abstract class SellerTestBase extends CarSourceTestBase {

    /** A dealer (password "pw" + phone) whose company the platform's reviewer has certified. */
    protected Map<String, Object> certifiedDealer(String phone) {
        Map<String, Object> me = account(phone, "pw" + phone);
        CertSteps.companyCertified(this, me, "顺达车行" + phone.substring(7));
        return me;
    }

    protected MainActivity signIn(Map<String, Object> user) {
        return signIn((String) user.get("phone"), (String) user.get("pwd"));
    }

    /** The centre publish button, then one action of its menu (other windows, e.g. the home popup, may be up too). */
    protected void publishMenu(MainActivity main, String action) {
        click(main, R.id.rl_publish);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View menu = windows.getRootView(name);
            if (findText(menu, action) != null) {
                clickText(menu, action);
                return;
            }
        }
        throw new AssertionError("no publish menu");
    }

    /** The newest showing dialog that shows this text (other dialogs, e.g. the home popup, may be up too). */
    protected Dialog dialogShowing(String text) {
        Dialog[] found = new Dialog[1];
        waitFor("a dialog showing " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && CertSteps.findText(d.getWindow().getDecorView(), text, false) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the view showing this label in the dialog that shows this text. */
    protected void inDialog(String text, String label) {
        clickText(dialogShowing(text).getWindow().getDecorView(), label);
    }

    /** The region picker of the publish and edit forms: its first region and province (东区, 上海市), confirmed. */
    protected void pickRegion(Activity form, int layoutId) {
        click(form, layoutId);
        waitFor("the region picker", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof AddressPicker && d.isShowing()));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AddressPicker && d.isShowing()) clickText(d.getWindow().getDecorView(), "确定");
        }
    }

    /** The publish form's price row: the amount (in 万) under the guide price, or the price of a car without one, saved. */
    protected void quotePrice(Activity form, String amount) {
        click(form, R.id.rlyt_discount);
        EdPriceActivity price = next(EdPriceActivity.class);
        type(price, R.id.ed_discout, amount);
        click(price, R.id.tv_save);
        returnResult(price, form);
    }

    /** The home tab's "车源" icon: my car sources. */
    protected MyObraVikListActivity mySources(MainActivity main) {
        click(main, R.id.hiv_obravik);
        return nextOf(MyObraVikListActivity.class);
    }

    /** One page of my sources (0 on sale, 1 off shelf). */
    protected View myPage(MyObraVikListActivity a, int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ObraVikListFragment2 && f.getArguments().getInt("type") == type && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    protected ListView myList(MyObraVikListActivity a, int type) {
        return (ListView) myPage(a, type).findViewById(R.id.lv_my_car_source_list);
    }
}
