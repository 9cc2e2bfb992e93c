/*
 * Checks the home banners that open the special-offer list and the urgent seek-car list, then the
 * seek-car requests that a dealer's source matches. Requests are posted straight to the server's
 * /carsearch/publish path through seekCar, so only the reading side runs through the app. Tapping
 * a request row opens its detail; seekCarDetailOf checks the started intent and never runs that
 * screen.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.telvitix.app.activity.MatchCarSearchInformationActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.SpeciallySCarSearchActivity;
import com.telvitix.app.activity.obravik.MyObraVikListActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.activity.obravik.SpecialOfferObraVikListActivity;

import org.junit.Test;

import java.util.Map;

/** The special-offer and urgent seek-car lists of the home banners; the requests one car source serves. */
public class OffersAndMatchesTest extends SellerTestBase {

    /** A user asks for a car through the server's seek-car path (valid for some days); returns its uid. */
    private String seekCar(Map<String, Object> user, long seriesId, Long categoryId, String carName, int days) {
        // All fields are sent as strings. A null categoryId sends isInputCar "1" with the typed
        // carName, and String.valueOf turns the null into the text "null"; otherwise isInputCar is
        // "0" with the category's id.
        return CertSteps.post(this, user, "/carsearch/publish", "carName", carName, "outColor", "矿石白",
                "innerColor", "黑色", "carSeriesId", String.valueOf(seriesId), "cityId", "310100",
                "availablePeriod", String.valueOf(days), "isInputCar", categoryId == null ? "1" : "0",
                "carCategoryId", String.valueOf(categoryId), "remark", "", "contactType", "0");
    }

    /** The seek-car detail the app opened, for the request with this uid. */
    private void seekCarDetailOf(String uid) {
        // The next started intent is taken from the Robolectric shadow application; its component
        // and carSearchId extra show which request was opened.
        Intent i = shadowOf(app()).getNextStartedActivity();
        assertEquals(SeekCarDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(uid, i.getStringExtra("carSearchId"));
    }

    @Test
    public void homeBannersOpenSpecialOffersAndUrgentRequests() throws Exception {
        Map<String, Object> seller = account("13800000301", "pw");
        publish(seller, 10101, "矿石白", 309900, 1, 310000);
        // The trailing pairs override defaults: bigCut gets quoteMoney 50000, and the third source
        // gets quoteIsDown "0".
        String bigCut = publish(seller, 20201, "矿石白", 457800, 2, 440000, "quoteMoney", "50000");
        publish(seller, 30101, "天际蓝", 329800, 1, 310000, "quoteIsDown", "0");
        Map<String, Object> buyer = account("13800000302", "pw");
        // urgent is valid for 1 day and the second request for 7 days; only the one-day request
        // should appear on the urgent list.
        String urgent = seekCar(buyer, 101, 10102L, "", 1);
        seekCar(buyer, 201, 20101L, "", 7);
        MainActivity main = signIn("13800000302", "pw");
        // The test waits until the banners have click listeners before clicking them.
        waitFor("the home banners", () -> main.findViewById(R.id.iv_home_02).hasOnClickListeners());

        // Special offers: under the guide price, the largest cut first.
        click(main, R.id.iv_home_02);
        SpecialOfferObraVikListActivity offers = next(SpecialOfferObraVikListActivity.class);
        ListView list = (ListView) offers.findViewById(R.id.lv_car_source_list);
        // Only two offers are listed; the source published with quoteIsDown "0" is left out.
        waitFor("the offers", () -> list.getAdapter() != null && rows(list) == 2);
        assertEquals(0, rowWith(list, "E 300 L"));
        assertEquals(1, rowWith(list, "320Li"));
        list.performItemClick(rowAt(list, 0), 0, 0);
        ObraVikDetailActivity detail = nextOf(ObraVikDetailActivity.class);
        // The first row is bigCut, the source with the largest cut.
        assertEquals(bigCut, detail.getIntent().getStringExtra("obraVikId"));

        // Urgent requests: those ending within a day.
        dropStarted();
        click(main, R.id.iv_home_03);
        SpeciallySCarSearchActivity seeking = next(SpeciallySCarSearchActivity.class);
        ListView requests = (ListView) seeking.findViewById(R.id.ddlv_information);
        waitFor("the urgent requests", () -> rows(requests) == 1);
        assertEquals(0, rowWith(requests, "325Li"));
        requests.performItemClick(rowAt(requests, 0), 0, 0);
        seekCarDetailOf(urgent);
    }

    @Test
    public void aSourceListsTheRequestsOfItsModel() throws Exception {
        Map<String, Object> seller = certifiedDealer("13800000303");
        publish(seller, 10101, "矿石白", 309900, 1, 310000);
        Map<String, Object> buyer = account("13800000304", "pw");
        String sameTrim = seekCar(buyer, 101, 10101L, "", 7);
        String anyTrim = seekCar(account("13800000305", "pw"), 101, null, "3系 旅行版", 7);
        seekCar(buyer, 101, 10102L, "", 7);
        seekCar(buyer, 201, 20101L, "", 7);
        // Five requests, of which only two match: sameTrim, and anyTrim with its typed name. The
        // other three differ in category or series, or are the seller's own request, even though
        // it names the same series and category.
        seekCar(seller, 101, 10101L, "", 7);
        MyObraVikListActivity mine = mySources(signIn(seller));
        ListView onSale = myList(mine, 0);
        waitFor("my source", () -> rows(onSale) == 1);
        // The row states the match count as 匹配2条寻车.
        assertEquals("匹配2条寻车", text(rowAt(onSale, 0), R.id.tv_match_car_num));

        onSale.performItemClick(rowAt(onSale, 0), 0, 0);
        ObraVikDetailActivity detail = nextOf(ObraVikDetailActivity.class);
        waitFor("the match count", () -> "2条".equals(text(detail, R.id.tv_match_car_num)));
        click(detail, R.id.rlyt_match_for_car);
        MatchCarSearchInformationActivity matches = next(MatchCarSearchInformationActivity.class);
        ListView list = (ListView) matches.findViewById(R.id.mlv_my_seek_car_list);
        waitFor("the matching requests", () -> rows(list) == 2);
        // The typed-name request is listed first, so sameTrim sits at position 1.
        assertEquals(0, rowWith(list, "3系 旅行版"));
        list.performItemClick(rowAt(list, 1), 1, 0);
        seekCarDetailOf(sameTrim);

        // A request that ends no longer matches.
        server.store.find("carsearch", "uid", anyTrim).put("status", 2);
        click(detail, R.id.rlyt_match_for_car);
        MatchCarSearchInformationActivity again = next(MatchCarSearchInformationActivity.class);
        ListView list2 = (ListView) again.findViewById(R.id.mlv_my_seek_car_list);
        waitFor("one matching request", () -> rows(list2) == 1);
    }

    /**
     * Reads a TextView under any View, such as a row, not only under an activity.
     */
    private static String text(android.view.View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }
}
