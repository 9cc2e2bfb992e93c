/*
 * Drives the dealer search and a member's homepage through the screens, against accounts seeded in
 * the stub server. Each test seeds the accounts it needs with account(...), and dealer() turns one
 * of them into a certified dealer. The test then signs in as a different account and follows the
 * screens, picking up each new screen with next(...). Server replies arrive asynchronously, so
 * values that depend on a reply are polled with waitFor and are not asserted at once.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.telvitix.app.activity.CarDealerSearchActivity;
import com.telvitix.app.activity.CarDealerSearchResultActivity;
import com.telvitix.app.activity.MemberDetailActivity;
import com.telvitix.app.activity.UserInformationActivity;
import com.telvitix.app.activity.obravik.BlurryObravikSearchActivity;

import org.junit.Test;

import java.util.Map;

/** Search dealers from the home search bar; a member's homepage. */
public class DealerTest extends UserAreaTestBase {

    /**
     * The company seeded on the dealer's account; both the live-search row and the member page's
     * company line are compared against it.
     */
    private static final String COMPANY = "诚信汽车贸易有限公司";

    @Test
    public void liveSearchFromTwoCharactersThenTheResultList() {
        dealer();
        account("13800000068", "secret1");
        // The searcher is a second account, so the dealer found is another user and the member
        // page shows the contact row.
        CarDealerSearchActivity search = dealerSearch("13800000068");
        ListView live = (ListView) search.findViewById(R.id.lv_search);

        // A single character that the name does contain must still leave the live list empty after
        // half a second; the live search starts only at two characters.
        type(search, R.id.ed_seach_text, "诚");
        idleFor(500);
        assertEquals(0, live.getAdapter().getCount());
        // With text typed, the right-hand button still reads cancel, yet tapping it later runs the
        // full search.
        assertEquals("取消", text(search, R.id.tv_cancle));
        type(search, R.id.ed_seach_text, "诚信");
        waitFor("the live results", () -> live.getAdapter().getCount() == 1);
        // A live row is the member's name, four spaces, then the company, rendered by asking the
        // adapter for row 0 directly.
        assertNotNull(withText(live.getAdapter().getView(0, null, live), "用户0067    " + COMPANY));

        click(search, R.id.tv_cancle);
        CarDealerSearchResultActivity result = next(CarDealerSearchResultActivity.class);
        ListView list = (ListView) result.findViewById(R.id.mlv_company_member);
        tapRow(list, "用户0067");
        // Exactly one member matches the two characters in the full result list as well.
        assertEquals(1, list.getAdapter().getCount());
        next(MemberDetailActivity.class);

        // The search screen object from above is reused; a name that matches no dealer leads to a
        // fresh result screen showing the empty state.
        type(search, R.id.ed_seach_text, "无此车商");
        click(search, R.id.tv_cancle);
        CarDealerSearchResultActivity none = next(CarDealerSearchResultActivity.class);
        // The empty-state text sits inside the msv status view and appears only once the reply has
        // come, hence the poll.
        waitFor("the empty state", () -> withText(none.findViewById(R.id.msv), "暂无相关车商") != null);
    }

    @Test
    public void aMembersHomepageShowsTheirProfileAndContactButtons() {
        // The dealer account must exist before the second account searches for it by name.
        dealer();
        account("13800000069", "secret1");
        CarDealerSearchActivity search = dealerSearch("13800000069");
        type(search, R.id.ed_seach_text, "用户0067");
        click(search, R.id.tv_cancle);
        CarDealerSearchResultActivity result = next(CarDealerSearchResultActivity.class);
        tapRow((ListView) result.findViewById(R.id.mlv_company_member), "用户0067");
        MemberDetailActivity member = next(MemberDetailActivity.class);

        waitFor("the member's name", () -> text(member, R.id.tv_name).equals("用户0067"));
        assertEquals(COMPANY, text(member, R.id.tv_company));
        // The region text is built from the dealer's province and city ids set in dealer(); it
        // loads later than the name, so it is polled as well.
        waitFor("the member's region", () -> "江苏省 南京市".equals(text(view(member, R.id.tv_province_city))));
        assertEquals("资源商家", text(member.findViewById(R.id.tv_business_nature)));
        // The dealer has no main brand seeded, so the page shows its placeholder.
        assertEquals("--", text(member.findViewById(R.id.tv_main_brand)));
        assertTrue(member.findViewById(R.id.llyt_contact_way).isShown());
        // The member's car-source tab has neither the search row nor my main-brand bar.
        View sources = member.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(View.GONE, sources.findViewById(R.id.rlyt_to_search).getVisibility());
        assertEquals(View.GONE, sources.findViewById(R.id.ll_modify).getVisibility());
    }

    @Test
    public void myOwnHomepageHasNoContactButtons() {
        account("13800000070", "secret1");
        MainActivity main = signIn("13800000070", "secret1");
        // Tab 4 is the "me" tab, from which the user-information card leads to the user's own
        // homepage.
        tab(main, 4);
        tap(view(main, R.id.cv_user_information));
        UserInformationActivity info = next(UserInformationActivity.class);
        click(info, R.id.ll_main_page);
        MemberDetailActivity member = next(MemberDetailActivity.class);
        waitFor("my name", () -> text(member, R.id.tv_name).equals("用户0070"));
        // On the signed-in user's own homepage the contact row is hidden, unlike the member page
        // of another dealer.
        assertEquals(false, member.findViewById(R.id.llyt_contact_way).isShown());
    }

    /** A dealer the platform holds, company-certified by its reviewer in Nanjing. */
    private Map<String, Object> dealer() {
        // The tests rely on these puts reaching what the stub server returns for this account, so
        // the map is edited after account(...) has created it.
        Map<String, Object> d = account("13800000067", "secret1");
        d.put("company", COMPANY);
        d.put("type", 1);
        d.put("userCertStatus", 3);
        d.put("companyCertStatus", 3);
        // Province and city ids that the member page renders as the region checked in the homepage
        // test.
        d.put("provinceId", 320000);
        d.put("cityId", 320100);
        return d;
    }

    /** From the home tab's search bar to the dealer search. */
    private CarDealerSearchActivity dealerSearch(String phone) {
        MainActivity main = signIn(phone, "secret1");
        // The home tab's search box opens the general fuzzy search; ll_search_dealer on that
        // screen switches to the dealer search.
        tap(view(main, R.id.ed_seach_text));
        BlurryObravikSearchActivity search = next(BlurryObravikSearchActivity.class);
        click(search, R.id.ll_search_dealer);
        return next(CarDealerSearchActivity.class);
    }

    private static String text(android.view.View v) {
        // Works only on TextView instances; any other view fails with a ClassCastException.
        return ((android.widget.TextView) v).getText().toString();
    }
}
