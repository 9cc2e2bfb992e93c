/*
 * Drives screens that the app's routes no longer reach through Robolectric against the stub server
 * from UserAreaTestBase. Each test seeds the server's store or an account, signs in, and reaches
 * the screen in one of two ways: posting a NavFragmentEvent to the main screen, or starting the
 * activity. It then waits for the asynchronous answers before asserting views and the intents the
 * taps started. The shared helpers check each tap against the intent it started, count list rows
 * without headers or footers, and replay a real drag on a SwipeRefreshLayout. PhoneContacts
 * answers contact queries with three fixed people.
 */
package com.telvitix.app;

import static com.telvitix.stub.StubServer.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitix.app.activity.CompanyMemberActivity;
import com.telvitix.app.activity.ContactListActivity;
import com.telvitix.app.activity.CoupanDetailActivity;
import com.telvitix.app.activity.CouponActivity;
import com.telvitix.app.activity.EvaluateActivity;
import com.telvitix.app.activity.InputDiscoutActivity;
import com.telvitix.app.activity.InviteRegisterActivity;
import com.telvitix.app.activity.MemberDetailActivity;
import com.telvitix.app.activity.SettingActivity;
import com.telvitix.app.activity.SettingMainProducts;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.activity.certif.CeritCreatCompanyfActivity;
import com.telvitix.app.activity.certif.PersonCeritfActivity;
import com.telvitix.app.activity.obravik.MyObraVikListActivity;
import com.telvitix.app.activity.obravik.SpecialOfferObraVikListActivity;
import com.telvitix.app.activity.wallet.WalletActivity;
import com.telvitix.app.bean.Banner;
import com.telvitix.app.bean.UserCouponInfo;
import com.telvitix.app.event.NavFragmentEvent;
import com.telvitix.app.event.UpDateQuoteEvent;
import com.telvitix.app.im.ConversationListActivity;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import app.obravik.EvaluateFragment;
import app.obravik.HomePageFragment2;
import app.obravik.ProfileFragment;
import de.greenrobot.event.EventBus;

/**
 * Screens of the first commit that no route reaches: the old me tab and home tab, my coupons,
 * the evaluation list, the phone's contacts and the price input. Fragments are shown in the main
 * screen the way the app switches its content (NavFragmentEvent); activities by their own start.
 */
public class OldScreensTest extends UserAreaTestBase {

    /** Signs in a user the platform holds (password "pw" + phone) and shows this fragment in the main screen. */
    private MainActivity showInMain(Map<String, Object> user, Fragment fragment) {
        // The password read back from the map is the one user() built, so signIn matches the
        // account the stub server created.
        MainActivity main = signIn((String) user.get("phone"), (String) user.get("pwd"));
        // The main screen swaps its content when it receives this event on the default bus, which
        // is also how the app itself switches fragments.
        EventBus.getDefault().post(new NavFragmentEvent(fragment));
        // Lets the posted fragment transaction run and the fragment create its views before
        // callers look them up.
        idleFor(100);
        return main;
    }

    private Map<String, Object> user(String phone) {
        // Derives the password from the phone, for example user("13800002201") signs up with
        // "pw13800002201", so each test gets its own account without extra bookkeeping.
        return account(phone, "pw" + phone);
    }

    /** The app started this screen (not shown). */
    private void opens(View row, Class<? extends Activity> cls) {
        // Clears intents that earlier taps queued, so the intent read next is the one this tap
        // started and not a leftover.
        dropStarted();
        tap(row);
        Intent i = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started for " + cls.getSimpleName(), i);
        // Only the target class is compared; the started screen is never created, so the next tap
        // still hits the same main screen.
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }

    @Test
    public void oldMeTabShowsTheUserAndOpensHisPages() {
        Map<String, Object> me = user("13800002201");
        CertSteps.companyCertified(this, me, "顺达车行");
        CertSteps.post(this, me, "/user/mainBrand", "mainBrand", "1");
        // Certification and main brand are stored before the fragment is shown, so its first load
        // already sees them.
        MainActivity main = showInMain(me, new ProfileFragment());

        // The certified status arrives after the profile request answers, so the test waits for it
        // before the other fields, which come in the same answer.
        waitFor("the user", () -> "已认证".equals(text(main, R.id.tv_company_cert_status)));
        assertEquals("用户2201", text(main, R.id.tv_name));
        assertEquals("顺达车行", text(main, R.id.tv_company));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_cert_status).getVisibility());
        // Main brand "1" was posted above and shows as this brand name.
        assertEquals("宝马", text(main, R.id.tv_main_product));
        assertEquals("我的邀请码：" + me.get("inviteCode"), text(main, R.id.tv_invite_code));

        // Every row is tapped on the same screen in turn; opens never leaves it, so their order
        // does not matter.
        opens(main.findViewById(R.id.rlyt_balance), WalletActivity.class);
        opens(main.findViewById(R.id.rl_main_product), SettingMainProducts.class);
        opens(main.findViewById(R.id.rlyt_menber), CompanyMemberActivity.class);
        opens(main.findViewById(R.id.iv_setting), SettingActivity.class);
        opens(main.findViewById(R.id.rlyt_user_basic_info), PersonCeritfActivity.class);
        opens(main.findViewById(R.id.rlyt_user_cert_status), CeritCreatCompanyfActivity.class);
        opens(main.findViewById(R.id.rlyt_share_app), InviteRegisterActivity.class);
        opens(main.findViewById(R.id.iv_user_home), MemberDetailActivity.class);
        opens(main.findViewById(R.id.tv_customer_service), ConversationListActivity.class);
        opens(main.findViewById(R.id.tv_my_coupon), CouponActivity.class);
    }

    @Test
    public void myCouponsFromTheOldMeTabRefreshAndOpenTheirDetail() throws Exception {
        Map<String, Object> me = user("13800002202");
        // The platform gave the user two coupons; the screen lists those of status 0.
        String first = server.saveFile("coupon1.png", CertSteps.png());
        // Two coupons with the same picture but statuses 0 and 1; only the status 0 one may
        // appear, which is why the wait below expects exactly one row.
        server.store.insert("coupon", map("userUid", me.get("uid"), "status", 0, "picUrl", first));
        server.store.insert("coupon", map("userUid", me.get("uid"), "status", 1, "picUrl", first));
        MainActivity main = showInMain(me, new ProfileFragment());
        tap(view(main, R.id.tv_my_coupon));
        CouponActivity coupons = next(CouponActivity.class);

        ListView list = (ListView) coupons.findViewById(R.id.ddlv_coupon);
        // The adapter is set once the first answer arrives, so it is checked for null before
        // counting.
        waitFor("my coupon", () -> list.getAdapter() != null && rowCount(list) == 1);

        // The platform gives another coupon; pulling the list down shows it, newest first.
        String second = server.saveFile("coupon2.png", CertSteps.png());
        server.store.insert("coupon", map("userUid", me.get("uid"), "status", 0, "picUrl", second));
        // The user scrolls the list back to its top, and pulls it down.
        list.setSelection(0);
        idleFor(100);
        pull((SwipeRefreshLayout) coupons.findViewById(R.id.srfl_information));
        waitFor("both coupons", () -> rowCount(list) == 2);

        // Position 0 holds the coupon inserted last, proving the newest-first order; its picture
        // file "coupon2.png" is what the detail must carry.
        list.performItemClick(list.getChildAt(0), 0, 0);
        CoupanDetailActivity detail = next(CoupanDetailActivity.class);
        assertEquals(second, ((UserCouponInfo) detail.getIntent().getSerializableExtra("coupon")).getPicUrl());
        ImageView picture = (ImageView) detail.findViewById(R.id.iv_coupon);
        // The picture is loaded from the stub server's saved file asynchronously, so its drawable
        // is awaited rather than asserted at once.
        waitFor("the coupon's picture", () -> picture.getDrawable() != null);
    }

    @Test
    public void oldHomeTabShowsCountersRedDotsAndBanners() {
        Map<String, Object> me = user("13800002203");
        server.store.insert("obravik", map("carName", "A4L", "user", map("uid", me.get("uid"))));
        MainActivity main = showInMain(me, new HomePageFragment2());

        // Checks for the icon view before reading its number, because the home layout may not be
        // inflated yet when waiting starts.
        waitFor("the counters", () -> main.findViewById(R.id.hiv_obravik) != null && "1".equals(iconNumber(main, R.id.hiv_obravik)));
        // One car source stored before showing the home gives a count of 1 with its dot lit, while
        // car search has no entries and stays dark.
        assertTrue(redDot(main, R.id.hiv_obravik));
        assertFalse(redDot(main, R.id.hiv_carseek));

        // A live-update message (the app posts UpDateQuoteEvent for it, see LiveUpdateTest) reloads
        // the home: the count that grew lights its dot.
        server.store.insert("carsearch", map("carName", "A6L", "user", map("uid", me.get("uid"))));
        // The reload is triggered by the bus event alone; the carsearch row stored just before it
        // is what makes that count go from 0 to 1.
        EventBus.getDefault().post(new UpDateQuoteEvent());
        waitFor("the new count", () -> "1".equals(iconNumber(main, R.id.hiv_carseek)));
        assertTrue(redDot(main, R.id.hiv_carseek));
        // The car-source dot stays lit after the reload, so a reload does not clear a dot the user
        // has not looked at.
        assertTrue(redDot(main, R.id.hiv_obravik));

        // Opening my car sources puts its dot out.
        opens(main.findViewById(R.id.hiv_obravik), MyObraVikListActivity.class);
        // Opening the list is enough to clear the dot; the started screen never runs.
        assertFalse(redDot(main, R.id.hiv_obravik));

        // The banners under the icons open their pages: a web page (type 0) or a screen of the app.
        opens(main.findViewById(R.id.iv_home_02), SpecialOfferObraVikListActivity.class);
        ListView list = (ListView) main.findViewById(R.id.lv_home);
        waitFor("the banner rows", () -> rowCount(list) == 1);
        // Drops intents left by the earlier banner taps so next() sees only the row click's
        // intent.
        dropStarted();
        // The row click is given position 1 with the view at child 1, and the started
        // WebViewActivity must carry the clicked Banner as the "banner" extra.
        list.performItemClick(list.getChildAt(1), 1, 0);
        WebViewActivity page = next(WebViewActivity.class);
        assertEquals("幸运抽奖", ((Banner) page.getIntent().getSerializableExtra("banner")).getName());
        opens(main.findViewById(R.id.iv_home_help), WebViewActivity.class);
    }

    /** The count a home icon shows under its title ("" when hidden). */
    private static String iconNumber(Activity a, int id) {
        // Relies on the home icon layout putting its number TextView as the third child; a hidden
        // number yields "" instead of stale text.
        TextView number = (TextView) ((ViewGroup) a.findViewById(id)).getChildAt(2);
        return number.getVisibility() == View.VISIBLE ? number.getText().toString() : "";
    }

    /** Whether a home icon shows its red dot. */
    private static boolean redDot(Activity a, int id) {
        // The first child is the icon group and its second child the dot, so a layout change in
        // the icon view breaks this lookup.
        ViewGroup icon = (ViewGroup) ((ViewGroup) a.findViewById(id)).getChildAt(0);
        return icon.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void phoneContactsAreListedByPinyinAndInvitedBySms() {
        // Registers PhoneContacts under the contacts authority so the contact list's queries reach
        // it instead of a real provider.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Without this grant the screen's contacts query would not be allowed to run.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Map<String, Object> me = user("13800002204");
        MainActivity main = signIn((String) me.get("phone"), (String) me.get("pwd"));
        // Tab index 4 is the tab holding the address-list entry tapped next.
        tab(main, 4);
        tap(view(main, R.id.cbv_address_list));
        ContactListActivity contacts = next(ContactListActivity.class);

        ListView rows = ((StickyListHeadersListView) contacts.findViewById(R.id.lv_contact)).getWrappedList();
        // Three entries, one per person in PhoneContacts, including the one without a number.
        waitFor("the contacts", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            // Builds each row afresh from the adapter rather than reading list children, so the
            // check does not depend on which rows are laid out.
            names[i] = ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_contact_name)).getText().toString();
        }
        // Sorted by pinyin initial: Anna (A) before 李娜 (Li) before 张伟 (Zhang), though the provider
        // returns them as 张伟, 李娜, Anna.
        assertArrayEquals(new String[]{"Anna", "李娜", "张伟"}, names);
        View noNumber = rows.getAdapter().getView(0, null, rows);
        // Anna has no number, so her row offers no invite.
        assertEquals(View.GONE, noNumber.findViewById(R.id.tv_invite).getVisibility());

        View lina = rows.getAdapter().getView(1, null, rows);
        assertEquals("13900002222", ((TextView) lina.findViewById(R.id.tv_contact_phone)).getText().toString());
        lina.findViewById(R.id.tv_invite).performClick();
        Intent sms = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The invite sends an SMS to the contact's own number as an smsto URI.
        assertEquals("smsto:13900002222", sms.getData().toString());
    }

    /** The phone's contacts, as the contacts provider answers for them: people, and their numbers. */
    public static class PhoneContacts extends CertSteps.AnswerOnlyProvider {
        /**
         * Rows are id, display name and phone; Anna's null phone makes the number query return no
         * rows for her.
         */
        private static final String[][] PEOPLE = {{"1", "张伟", "13900001111"}, {"2", "李娜", "13900002222"}, {"3", "Anna", null}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any other URI is treated as the phone-number query below.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                for (String[] p : PEOPLE) people.addRow(new Object[]{p[0], p[1]});
                return people;
            }
            MatrixCursor numbers = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] p : PEOPLE) {
                // Matches only a selection written exactly as CONTACT_ID "=" id, with the id
                // inline; a selection using "?" placeholders with args would get no numbers.
                if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + p[0]).equals(selection) && p[2] != null) {
                    numbers.addRow(new Object[]{p[2]});
                }
            }
            return numbers;
        }
    }

    @Test
    public void evaluationListsAskForTheListAndStopTheirSpinners() {
        Map<String, Object> me = user("13800002205");
        MainActivity main = signIn((String) me.get("phone"), (String) me.get("pwd"));
        // Uses the activity's own start helper so the extras it sets are the ones the screen
        // reads.
        EvaluateActivity.start(main);
        EvaluateActivity list = next(EvaluateActivity.class);
        assertEquals("ping", ((TobView) list.findViewById(R.id.tobview)).getTitleView().getText().toString());
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) list.findViewById(R.id.srfl_information);
        pull(spinner);
        // Waits until the spinner stops and the stub server has no request pending, so the list's
        // answer has been handled.
        waitFor("the list's answer", () -> !spinner.isRefreshing() && !server.busy());

        // The fragment of the same list, shown as the page of a pager is: it loads once shown.
        EvaluateFragment page = EvaluateFragment.newInstance(0, 1);
        // Set before the fragment is shown, as a pager does for its current page; the fragment
        // then loads as soon as its view exists.
        page.setUserVisibleHint(true);
        EventBus.getDefault().post(new NavFragmentEvent(page));
        idleFor(100);
        // The second argument of newInstance appears in tv_text.
        assertEquals("1", ((TextView) page.getView().findViewById(R.id.tv_text)).getText().toString());
        SwipeRefreshLayout pageSpinner = (SwipeRefreshLayout) page.getView().findViewById(R.id.srfl_information);
        // The first load has to finish before the pull, so the spinner being off afterwards
        // reflects the pull's own request.
        waitFor("the first load", () -> !server.busy());
        pull(pageSpinner);
        waitFor("the page's answer", () -> !pageSpinner.isRefreshing());
    }

    @Test
    public void priceInputOpensAndGoesBackWithoutAResult() {
        // isPoint false asks for a price rather than points.
        Intent intent = new Intent(app(), InputDiscoutActivity.class).putExtra("isPoint", false);
        InputDiscoutActivity input = show(InputDiscoutActivity.class, intent);
        TobView bar = (TobView) input.findViewById(R.id.cus_public_car);
        assertEquals("请输入价格", bar.getTitleView().getText().toString());
        assertEquals(View.INVISIBLE, bar.getRightView().getVisibility());
        bar.getRightView().performClick();
        // The right button is invisible and its click does not finish the screen.
        assertFalse(input.isFinishing());
        bar.getBackView().performClick();
        assertTrue(input.isFinishing());
        // Back finishes without setting a result, so the caller would get RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(input).getResultCode());
    }

    private static int rowCount(ListView list) {
        // Leaves out header and footer rows, for example an adapter count of 3 with one header and
        // one footer gives 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * A finger pulls the refresh layout down from the top of its list and lets go: the spinner
     * moves to its place, and when its animation ends the refresh starts.
     */
    private void pull(SwipeRefreshLayout layout) {
        // Drags down the middle of the layout so the gesture falls inside it whatever its width.
        float x = layout.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 50 px each, 20 ms apart, carry the finger from y 10 to y 510, a drag of
            // 500 px.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 50, 0));
        }
        // Lifting at y 510 after 240 ms ends the drag where the last move left it.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 510, 0));
        // A pull far enough sets the refreshing state at once, even though the refresh listener
        // only runs after the spinner's animation ends.
        assertTrue(layout.isRefreshing());
        idleFor(500);
        // Robolectric runs view animations without the draw pass that tells the view its animation ended.
        for (int c = 0; c < layout.getChildCount(); c++) {
            View child = layout.getChildAt(c);
            // Matched by simple name because the spinner view's class is not reachable from this
            // test.
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                try {
                    java.lang.reflect.Method end = child.getClass().getMethod("onAnimationEnd");
                    // setAccessible lets the public method be invoked through a class that is not
                    // public.
                    end.setAccessible(true);
                    end.invoke(child);
                } catch (ReflectiveOperationException e) {
                    // Any reflective failure fails the test instead of leaving a refresh that
                    // never starts.
                    throw new AssertionError(e);
                }
            }
        }
        // Gives the refresh listener and its request time to start.
        idleFor(100);
    }
}
