/*
 * Drives the certification screens end to end against the stub server. Each test creates accounts
 * in the server's store, signs in through the real login flow and taps through the screens. It
 * then checks both what the screens show and what the store holds. Several tests write into the
 * store's maps directly to play the reviewer, and the app picks up the change when it next loads
 * the user. The private helpers reach the ME tab and the certification choice, read status labels
 * and list rows, and act on the latest shown dialog.
 */
package com.telvitix.app;

import static com.telvitix.app.CertSteps.assertShows;
import static com.telvitix.app.CertSteps.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;

import com.telvitix.app.activity.CompanyMemberActivity;
import com.telvitix.app.activity.MemberDetailActivity;
import com.telvitix.app.activity.PublishSeekCarActivity;
import com.telvitix.app.activity.certif.CeritCreatCompanyfActivity;
import com.telvitix.app.activity.certif.CeriftJionCompanyfActivity;
import com.telvitix.app.activity.certif.CeriftSelectActivity;
import com.telvitix.app.activity.certif.CompanyCeritfSeachActivity;
import com.telvitix.app.activity.certif.PersonCeritfActivity;
import com.telvitix.app.view.CenterBtnView;
import com.telvitix.app.view.GroupView;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.activity.LoginActivity;
import com.telvitix.app.activity.SplashActivity;
import com.telvitix.app.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Certification status, certify myself, certify my company, manage its members. */
public class CertTest extends AppTestBase {

    @Before
    public void allowPhotos() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Replies still on their way land in this test, not in the next one (xUtils posts them to the main looper). */
    /** After login an uncertified user chooses what to certify; the ME tab shows the same, with the e-seal. */
    @Test
    public void chooseWhatToCertify() {
        // A fresh account has no certification, so both labels should read 去认证 once the choice
        // screen has loaded the user.
        account("13800000051", "secret1");
        // The same preparation as signIn(), written out because signIn() drops extra started
        // screens, while this test needs the choice screen that login opens.
        AppPrefs.markFirstVisit();
        show(SplashActivity.class);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_phone_number, "13800000051");
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);
        // A local list outside the base's queue; adding each intent at index 0 reverses
        // Robolectric's newest-first order, so index 0 is the main screen and index 1 is the
        // choice.
        List<Intent> started = new ArrayList<>();
        waitFor("the main screen, then the choice", () -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) started.add(0, i);
            return started.size() >= 2;
        });
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        MainActivity main = show(MainActivity.class, started.get(0));
        CeriftSelectActivity afterLogin = show(CeriftSelectActivity.class, started.get(1));
        waitFor("the user's status", () -> "去认证".equals(label(afterLogin, R.id.gv_person)));
        assertEquals("去认证", label(afterLogin, R.id.gv_company));
        // Right after login the e-seal row is hidden; the same screen opened from the ME tab shows
        // it, as the next lines check.
        assertEquals(View.GONE, afterLogin.findViewById(R.id.ll_electronic_signature).getVisibility());

        CeriftSelectActivity select = certSelect(main);
        assertEquals(View.VISIBLE, select.findViewById(R.id.ll_electronic_signature).getVisibility());
        click(select, R.id.ll_electronic_signature);
        // Without company certification the e-seal tap opens a dialog whose 去认证 button leads to
        // the company search, the same screen the company row opens.
        assertShows("您未完成企业认证，无法申请！");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去认证");
        nextOf(CompanyCeritfSeachActivity.class);
        click(select, R.id.ll_company_cerift);
        nextOf(CompanyCeritfSeachActivity.class);
        click(select, R.id.ll_person_cerift);
        nextOf(PersonCeritfActivity.class);
    }

    /**
     * Name, ID number and three photos from the camera; under review until the reviewer
     * approves; the publish gate then opens.
     */
    @Test
    public void certifyMyself() throws Exception {
        // me is the server's own map for this user, so it reflects what the app's requests
        // changed, and writes to it change what the server answers.
        Map<String, Object> me = account("13800000052", "secret1");
        MainActivity main = signIn("13800000052", "secret1");
        // Publishing is gated on the personal status; with none, the gate shows a dialog instead
        // of starting the publish screen.
        publish(main, "发布寻车");
        assertShows("您还未完成身份认证，身份认证通过后才可发布寻车。");
        ShadowDialog.getLatestDialog().dismiss();

        CeriftSelectActivity select = certSelect(main);
        assertEquals("去认证", label(select, R.id.gv_person));
        click(select, R.id.ll_person_cerift);
        PersonCeritfActivity person = nextOf(PersonCeritfActivity.class);
        // The name field starts with the account's nickname, which account() builds from the last
        // four digits of the phone number.
        assertEquals("用户0052", text(person, R.id.tv_user_name));
        type(person, R.id.tv_user_name, "张三");
        type(person, R.id.tv_id_number, "320501199001011234");
        takePhoto(this, person, R.id.upload_id_card_face_photo);
        takePhoto(this, person, R.id.upload_id_card_back_photo);
        // Two photos are not enough: the complete button stays disabled until all three uploads
        // have finished.
        assertFalse(person.findViewById(R.id.btn_complete).isEnabled());
        takePhoto(this, person, R.id.upload_business_card_photo);
        waitFor("the three uploads", () -> person.findViewById(R.id.btn_complete).isEnabled());
        click(person, R.id.btn_complete);
        waitFor("the application", () -> toasted("个人认证信息提交成功"));

        Map<String, Object> cert = server.store.find("userCert", "uid", me.get("uid"));
        assertEquals("张三", cert.get("name"));
        assertEquals("320501199001011234", cert.get("idCardNum"));
        // The business card photo must exist as a file the server saved, not only as a name in the
        // record.
        assertNotNull(server.readFile("/files/" + cert.get("businessCard")));
        // Status 1 is under review, shown as 认证中; later tests use 2 for refused and 3 for
        // approved.
        assertEquals(1, me.get("userCertStatus"));
        waitFor("the status under review", () -> "认证中".equals(label(select, R.id.gv_person)));
        publish(main, "发布寻车");
        assertShows("您的身份认证正在审核中");
        ShadowDialog.getLatestDialog().dismiss();

        // Approval is simulated by writing the status into the server's map; the ME tab reloads
        // the user and sees it.
        me.put("userCertStatus", 3); // the reviewer approves
        meTab(main);
        CenterBtnView status = main.findViewById(R.id.cbv_status_aprove);
        // An approved user's status entry has no right-hand text, so empty text means the ME tab
        // has reloaded the user.
        waitFor("the certified user", () -> status.getTvRight().getText().length() == 0);
        publish(main, "发布寻车");
        waitFor("the publish screen", () -> started(PublishSeekCarActivity.class));
    }

    /** A refused application shows "认证失败" and can be sent again with the photos kept on the server. */
    @Test
    public void refusedCertificationIsSentAgain() throws Exception {
        Map<String, Object> me = account("13800000053", "secret1");
        // personCertified leaves a stored application; setting the status to 2 makes the server
        // report it as refused.
        CertSteps.personCertified(this, me);
        me.put("userCertStatus", 2); // the reviewer refuses
        Map<String, Object> cert = server.store.find("userCert", "uid", me.get("uid"));
        CeriftSelectActivity select = certSelect(signIn("13800000053", "secret1"));
        waitFor("the refusal", () -> "认证失败".equals(label(select, R.id.gv_person)));
        click(select, R.id.ll_person_cerift);
        PersonCeritfActivity person = nextOf(PersonCeritfActivity.class);
        // The enabled complete button shows that the form was refilled from the stored
        // application, photos included, without new uploads.
        waitFor("the stored application", () -> person.findViewById(R.id.btn_complete).isEnabled());
        assertEquals("110101199003078888", text(person, R.id.tv_id_number));
        click(person, R.id.btn_complete);
        waitFor("the application", () -> toasted("个人认证信息提交成功"));
        Map<String, Object> again = server.store.find("userCert", "uid", me.get("uid"));
        // The same file reference for the ID face photo means the resubmission reused the stored
        // photo instead of uploading a new one.
        assertEquals(cert.get("idCardFace"), again.get("idCardFace"));
        assertEquals(1, me.get("userCertStatus"));
    }

    /** Search the company, ask to join it; its admin then has a request waiting. */
    @Test
    public void joinMyCompany() {
        Map<String, Object> admin = account("13800000054", "secret1");
        long companyId = CertSteps.companyCertified(this, admin, "苏州宏达汽车贸易有限公司");
        Map<String, Object> me = account("13800000055", "secret1");
        CertSteps.personCertified(this, me);
        CeriftSelectActivity select = certSelect(signIn("13800000055", "secret1"));
        click(select, R.id.ll_company_cerift);
        CompanyCeritfSeachActivity search = nextOf(CompanyCeritfSeachActivity.class);
        type(search, R.id.ed_seach_text, "宏达");
        ListView list = search.findViewById(R.id.lv_company_list);
        // The search runs on the typed text; exactly one company is expected to match 宏达.
        waitFor("the search result", () -> list.getAdapter().getCount() == 1);
        assertEquals("苏州宏达汽车贸易有限公司",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_search)).getText().toString());
        // getView builds a fresh row only to give the listener a view; position 0 picks the single
        // result.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        CeriftJionCompanyfActivity join = nextOf(CeriftJionCompanyfActivity.class);
        // The join screen shows the chosen company's stored region and nature; the spacing is
        // compared exactly as the screen formats it.
        assertEquals("江苏省    苏州市", text(join, R.id.tv_city));
        assertEquals("综合展厅", text(join, R.id.tv_company_nature));
        click(join, R.id.btn_complete);
        waitFor("the request", () -> toasted("申请成功，待管理员审核"));
        waitFor("the status under review", () -> "认证中".equals(label(select, R.id.gv_company)));

        // Joining puts the requester under review with the company's id, stores a pending member
        // row with status 0, and raises the admin's flag that a request is waiting.
        assertEquals(1, me.get("companyCertStatus"));
        assertEquals(companyId, ((Number) me.get("companyId")).longValue());
        assertEquals(0, server.store.find("companyMember", "uid", me.get("uid")).get("status"));
        assertEquals(1, admin.get("companyMemberFlag"));
    }

    /** No company of that name: create it with its region and licence photo. */
    @Test
    public void createMyCompany() throws Exception {
        Map<String, Object> me = account("13800000056", "secret1");
        CertSteps.personCertified(this, me);
        CompanyCeritfSeachActivity search = companySearch(signIn("13800000056", "secret1"));
        TobView title = search.findViewById(R.id.tob);
        // The title's right button creates a company from the typed name; with an empty name it
        // only shows a toast.
        title.getRightView().performClick();
        // performClick skips the base's acted(), so toasted() counts toasts since the last typing,
        // which includes this one.
        assertTrue("你还没有输入公司名称", toasted("你还没有输入公司名称"));
        type(search, R.id.ed_seach_text, "新星二手车");
        title.getRightView().performClick();
        CeritCreatCompanyfActivity create = nextOf(CeritCreatCompanyfActivity.class);
        assertEquals("新星二手车", text(create, R.id.tv_compan_name));

        click(create, R.id.ll_company_city);
        // The region picker is a dialog; waiting for its 确定 button makes sure its wheels exist
        // before they are read.
        waitFor("the region picker", () -> CertSteps.dialogShows("确定"));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = all(picker, NumberPicker.class);
        // Province before city, so the city wheel is searched only after the province wheel's
        // listener has had its turn.
        pick(wheels.get(0), "江苏省");
        pick(wheels.get(1), "苏州市");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("江苏省     苏州市", text(create, R.id.tv_city));
        // A region alone is not enough; the street and the licence photo are still missing.
        assertFalse(create.findViewById(R.id.btn_complete).isEnabled());
        type(create, R.id.et_street_address, "人民路8号");
        takePhoto(this, create, R.id.upload_business_license);
        waitFor("the licence upload", () -> create.findViewById(R.id.btn_complete).isEnabled());
        click(create, R.id.btn_complete);
        waitFor("the application", () -> toasted("申请成功，待管理员审核"));

        // Found by the name typed on the search screen, which shows the name carried through to
        // the creation.
        Map<String, Object> company = server.store.find("company", "companyName", "新星二手车");
        assertEquals("江苏省", company.get("province"));
        assertEquals("苏州市", company.get("city"));
        assertEquals("人民路8号", company.get("street"));
        assertNotNull(server.readFile("/files/" + company.get("certFile")));
        assertEquals(1, me.get("companyCertStatus"));
        // The creator becomes the company's admin.
        assertEquals(1, me.get("isAdmin"));
    }

    /** The admin approves one request, removes another, and hands the admin role over. */
    @Test
    public void manageMyCompanyMembers() {
        Map<String, Object> admin = account("13800000057", "secret1");
        long companyId = CertSteps.companyCertified(this, admin, "无锡顺达汽车有限公司");
        Map<String, Object> li = account("13800000058", "secret1");
        Map<String, Object> wang = account("13800000059", "secret1");
        // Two pending requests, so the admin's list starts with three rows: the admin and two 待加入.
        CertSteps.asksToJoin(this, li, companyId);
        CertSteps.asksToJoin(this, wang, companyId);
        MainActivity main = signIn("13800000057", "secret1");

        meTab(main);
        waitFor("the members entry", () -> main.findViewById(R.id.cbv_company_menber).getVisibility() == View.VISIBLE);
        // Without the network the list shows its retry view; the retry loads it.
        offline();
        click(main, R.id.cbv_company_menber);
        CompanyMemberActivity members = nextOf(CompanyMemberActivity.class);
        MultipleStatusView status = members.findViewById(R.id.msv);
        waitFor("the retry view", () -> status.getViewStatus() == MultipleStatusView.STATUS_ERROR);
        // Back online before the retry, so the reload reaches the server.
        online();
        clickText(status, "点击重试");
        ListView list = members.findViewById(R.id.mlv_company_member);
        waitFor("the members", () -> list.getAdapter().getCount() == 3);
        assertEquals("管理员", row(list, 0, R.id.tv_guide_price));
        // Rows are found by name, because the test does not assume the order of the two requests
        // in the list.
        int liRow = rowOf(list, "用户0058");
        assertEquals("待加入", row(list, liRow, R.id.tv_guide_price));

        memberAction(list, liRow, "同意");
        waitFor("the approval", () -> toasted("同意成功"));
        waitFor("the list", () -> "已加入".equals(row(list, rowOf(list, "用户0058"), R.id.tv_guide_price)));
        // Approving sets the member's company status to 3, approved.
        assertEquals(3, li.get("companyCertStatus"));

        memberAction(list, rowOf(list, "用户0059"), "移除");
        waitFor("the removal", () -> toasted("移除成功"));
        waitFor("the list", () -> list.getAdapter().getCount() == 2);
        // After the removal the member's status is 2 and its company id is 0L, compared as a long;
        // with no request left waiting, the admin's flag drops to 0.
        assertEquals(2, wang.get("companyCertStatus"));
        assertEquals(0L, wang.get("companyId"));
        assertEquals(0, admin.get("companyMemberFlag"));

        // li, now a joined member, takes over the admin role, and the former admin loses it.
        memberAction(list, rowOf(list, "用户0058"), "转让管理权");
        waitFor("the transfer", () -> toasted("转让成功"));
        assertEquals(1, li.get("isAdmin"));
        assertEquals(0, admin.get("isAdmin"));
    }

    /** A member who is not the admin sees the joined members only, and a tap opens the homepage. */
    @Test
    public void aMemberOnlyViewsTheMembers() {
        Map<String, Object> admin = account("13800000060", "secret1");
        long companyId = CertSteps.companyCertified(this, admin, "南京恒通汽车有限公司");
        Map<String, Object> li = account("13800000061", "secret1");
        CertSteps.personCertified(this, li);
        CertSteps.asksToJoin(this, li, companyId);
        // The admin approves li through the API directly, so li is already a joined member when
        // signing in.
        CertSteps.post(this, admin, "/user/agreeJoinCompany/" + li.get("uid"));
        // A third account asks to join, so there is one pending request besides the two joined
        // members.
        CertSteps.asksToJoin(this, account("13800000062", "secret1"), companyId);
        MainActivity main = signIn("13800000061", "secret1");

        meTab(main);
        waitFor("the members entry", () -> main.findViewById(R.id.cbv_company_menber).getVisibility() == View.VISIBLE);
        click(main, R.id.cbv_company_menber);
        CompanyMemberActivity members = nextOf(CompanyMemberActivity.class);
        ListView list = members.findViewById(R.id.mlv_company_member);
        // Two rows, the admin and li; the pending request is not listed for a member who is not
        // the admin.
        waitFor("the members", () -> list.getAdapter().getCount() == 2);
        // For this member a plain tap opens the member page instead of the admin's action dialog.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        nextOf(MemberDetailActivity.class);
    }

    private String label(Activity a, int groupId) {
        // The explanation text of the GroupView holds the status label, for example 去认证, 认证中 or
        // 认证失败; it stays empty until the screen has the user.
        return ((GroupView) a.findViewById(groupId)).getTvGroupExplan().getText().toString();
    }

    /**
     * Selecting tab 0 first makes the tap on tab 4 a real change of tab even when ME is already
     * selected; the idle lets its loading start.
     */
    private void meTab(MainActivity main) {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        tabs.getTabWidget().getChildTabViewAt(4).performClick();
        idleFor(100);
    }

    /** The centre "+" of the tab bar, then one of the publish menu's buttons. */
    private void publish(MainActivity main, String button) {
        click(main, R.id.rl_publish);
        // The publish menu is a PopupWindow, so its buttons are looked up in the latest popup's
        // content view.
        View menu = shadowOf(app()).getLatestPopupWindow().getContentView();
        CertSteps.findText(menu, button, true).performClick();
        idleFor(100);
    }

    /** ME → 认证状态 → 企业认证 (company status 0: the search). */
    private CompanyCeritfSeachActivity companySearch(MainActivity main) {
        CeriftSelectActivity select = certSelect(main);
        click(select, R.id.ll_company_cerift);
        return nextOf(CompanyCeritfSeachActivity.class);
    }

    /** ME → 认证状态, once it has the user from the server. */
    private CeriftSelectActivity certSelect(MainActivity main) {
        meTab(main);
        click(main, R.id.cbv_status_aprove);
        CeriftSelectActivity select = nextOf(CeriftSelectActivity.class);
        // The company label is filled only after the user arrives from the server, so a non-empty
        // label means the screen has loaded.
        waitFor("the user's status", () -> label(select, R.id.gv_company).length() > 0);
        return select;
    }

    /**
     * Drains Robolectric's started intents directly and returns at the first match; the intents
     * passed over are lost and never reach the base's queue for next() or nextOf().
     */
    private boolean started(Class<?> cls) {
        Intent i;
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    /** Turns a wheel to the row with this name, as a user's swipe ends there (its listener hears it). */
    private void pick(NumberPicker wheel, String name) {
        // Rows are matched by their displayed text; indexOf returns -1 when the wheel does not
        // list the name, and the assert then fails.
        int row = java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(name);
        assertTrue("no row " + name, row >= 0);
        // setValueInternal with true notifies the wheel's value-change listener, as a swipe would.
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ClassParameter.from(int.class, row), ClassParameter.from(boolean.class, true));
        idleFor(100);
    }

    private String row(ListView list, int position, int id) {
        // Builds a new row view on each call, so it reads the adapter's current data rather than
        // what is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names are compared in the row's header field, and the first match wins.
            if (name.equals(row(list, i, R.id.tv_header_name))) return i;
        }
        throw new AssertionError("no member " + name);
    }

    /** Taps a member, picks the action in the menu and confirms it. */
    private void memberAction(ListView list, int position, String action) {
        // An admin's tap opens an action menu dialog, and the chosen action opens a confirmation
        // dialog; each is reached as the latest shown dialog.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        idleFor(100);
    }
}
