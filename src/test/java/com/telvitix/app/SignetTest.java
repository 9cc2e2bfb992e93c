/*
 * Robolectric UI tests that drive the app's e-seal flows against the test server, whose store is
 * seeded through CertSteps and SignetSteps and read back to check what the screens sent. Each test
 * creates accounts and puts the company and seal in a known state on the server. It then signs in
 * and reaches the seal through either the certification-status screen or the loan list, walking
 * the screens by clicks and polled waits. Activity results are handed between screens with
 * returnResult. Private helpers switch tabs, read GroupView labels, find and tap list rows by
 * their text, and fill the SMS-code dialog with the code the server recorded. Polled waits rather
 * than plain asserts are used wherever a screen changes only after a server round trip.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.telvitix.app.activity.certif.CeriftSelectActivity;
import com.telvitix.app.activity.orderloans.MyLoanApplicationListActivity;
import com.telvitix.app.activity.signature.ApplySignature1Activity;
import com.telvitix.app.activity.signature.ApplySignature2Activity;
import com.telvitix.app.activity.signature.ApplySignature3Activity;
import com.telvitix.app.activity.signature.ApplySignatureSelectBankActivity;
import com.telvitix.app.activity.signature.ApplySignatureSelectBranchActivity;
import com.telvitix.app.activity.signature.ApplySignatureSelectCityActivity;
import com.telvitix.app.activity.signature.ApplySignatureSelectProvinceActivity;
import com.telvitix.app.activity.signature.AuthSignatureActivity;
import com.telvitix.app.activity.signature.CustomBankActivity;
import com.telvitix.app.activity.signature.EnableSignatureActivity;
import com.telvitix.app.activity.signature.EnableSignatureTemplateActivity;
import com.telvitix.app.activity.signature.SignatureDetailActivity;
import com.telvitix.app.activity.signature.TransferSignatureActivity;
import com.telvitix.app.view.GroupView;
import com.telvitix.app.view.TobView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Apply for the company e-seal, enable it, transfer it and authorise colleagues. */
public class SignetTest extends AppTestBase {

    /**
     * Runs before every test so the photo upload in enableTheSeal runs with storage and camera
     * permissions already granted to the application.
     */
    @Before
    public void allowPhotos() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Company info, the corporate account picked from the bank, region and branch lists, then
     * the amount the bank statement shows; a wrong amount is refused, and a second payment is asked.
     */
    @Test
    public void applyForTheSeal() {
        // The map from account is the user's server record; its uid is what later store lookups
        // and holder checks compare against.
        Map<String, Object> admin = account("13800000071", "secret1");
        CertSteps.companyCertified(this, admin, "苏州华通汽车有限公司");
        // The seal label is polled because certSelect only waits for the company label, and the
        // seal status may arrive later.
        CeriftSelectActivity select = certSelect(signIn("13800000071", "secret1"));
        waitFor("the e-seal status", () -> "去申请".equals(label(select, R.id.gv_electronic_signature)));
        click(select, R.id.ll_electronic_signature);

        ApplySignature1Activity step1 = nextOf(ApplySignature1Activity.class);
        click(step1, R.id.tv_identity);
        // Choosing the legal-person identity makes step 1 fill the name and ID number from the
        // user's personal certification, which arrives asynchronously, hence the wait before the
        // name is checked.
        clickText(dialog().getWindow().getDecorView(), "法人");
        waitFor("the ID number of the personal certification",
                () -> "110101199003078888".equals(text(step1, R.id.edt_legal_user_id_number)));
        assertEquals("用户0071", text(step1, R.id.edt_legal_user_name));
        click(step1, R.id.tv_company_type);
        clickText(dialog().getWindow().getDecorView(), "多证合一");
        // Next stays disabled while the register code is empty, so the code must be typed before
        // the click.
        assertFalse(step1.findViewById(R.id.btn_next).isEnabled());
        type(step1, R.id.edt_company_register_code, "91320500MA1P000071");
        click(step1, R.id.btn_next);

        ApplySignature2Activity step2 = nextOf(ApplySignature2Activity.class);
        // Step 2 has opened, so step 1 has already been saved on the server: the application
        // record holds the register code and the company name.
        Map<String, Object> apply = SignetSteps.application(this, admin);
        assertEquals("91320500MA1P000071", apply.get("organCode"));
        assertEquals("苏州华通汽车有限公司", apply.get("name"));
        assertEquals("苏州华通汽车有限公司", text(step2, R.id.tv_company_name));
        type(step2, R.id.edt_public_bank_account, "6222020000001230071");
        click(step2, R.id.tv_bank);
        ApplySignatureSelectBankActivity bank = nextOf(ApplySignatureSelectBankActivity.class);
        pickRow(bank, "中国工商银行");
        // returnResult delivers the bank picker's result to step 2; without it step 2 would never
        // learn the chosen bank.
        returnResult(bank, step2);
        pickSuzhou(step2);
        assertEquals("江苏省 苏州市", text(step2, R.id.tv_bank_city));
        click(step2, R.id.tv_branch);
        ApplySignatureSelectBranchActivity branch = nextOf(ApplySignatureSelectBranchActivity.class);
        pickRow(branch, "中国工商银行苏州工业园区支行");
        returnResult(branch, step2);
        // Picking a listed branch fills the union bank number on step 2 from that branch, which is
        // what enables next.
        assertEquals("102305002143", text(step2, R.id.edt_union_bank));
        assertTrue(step2.findViewById(R.id.btn_next).isEnabled());
        // The region picked again clears the branch: next waits for one.
        pickSuzhou(step2);
        assertFalse(step2.findViewById(R.id.btn_next).isEnabled());
        click(step2, R.id.tv_branch);
        branch = nextOf(ApplySignatureSelectBranchActivity.class);
        pickRow(branch, "中国工商银行苏州工业园区支行");
        returnResult(branch, step2);
        click(step2, R.id.btn_next);

        ApplySignature3Activity step3 = nextOf(ApplySignature3Activity.class);
        assertEquals("中国工商银行苏州工业园区支行", apply.get("bankBranch"));
        assertEquals("6222020000001230071", apply.get("bankNo"));
        // Leaving step 2 stores the branch and account number and moves the application to
        // processStatus 2.
        assertEquals(2, apply.get("processStatus"));
        // An amount that differs from the stored payAmount is refused with a toast, and step 3
        // stays open for another try.
        type(step3, R.id.edt_dated_amount, "1.00");
        click(step3, R.id.btn_submit_verify);
        waitFor("the refusal", () -> toasted("打款金额不正确"));
        assertFalse(step3.isFinishing());

        // The first payment amount is kept so the wait below can tell when the server has recorded
        // a new one after the re-payment request.
        String first = (String) apply.get("payAmount");
        click(step3, R.id.btn_fight_money_again);
        confirm(dialog());
        waitFor("the second payment", () -> !first.equals(apply.get("payAmount")));
        type(step3, R.id.edt_dated_amount, (String) apply.get("payAmount")); // read on the bank statement
        click(step3, R.id.btn_submit_verify);
        waitFor("the seal", step3::isFinishing);
        // A correct amount finishes step 3 and the signet record gets status 2, which the status
        // screen then shows as not enabled.
        assertEquals(2, SignetSteps.signet(this, admin).get("status"));
        waitFor("the new status", () -> "未启用".equals(label(select, R.id.gv_electronic_signature)));
    }

    /**
     * An application left after step 1 resumes at step 2; a branch not listed is typed in by
     * hand with its union bank number; the application is then cancelled at step 3.
     */
    @Test
    public void resumeWithAnUnlistedBranchThenCancel() {
        Map<String, Object> admin = account("13800000072", "secret1");
        CertSteps.companyCertified(this, admin, "苏州远航汽车有限公司");
        // SignetSteps.applied leaves an application that has passed step 1, so tapping the seal
        // row opens step 2 directly rather than step 1.
        SignetSteps.applied(this, admin);
        CeriftSelectActivity select = certSelect(signIn("13800000072", "secret1"));
        waitFor("the application in progress", () -> "申请中".equals(label(select, R.id.gv_electronic_signature)));
        // Lets pending work settle after the status appears, so the click below acts on the
        // finished screen.
        settle();
        click(select, R.id.ll_electronic_signature);

        ApplySignature2Activity step2 = nextOf(ApplySignature2Activity.class);
        type(step2, R.id.edt_public_bank_account, "6222020000001230072");
        click(step2, R.id.tv_branch);
        // Choosing a branch before a bank is refused with a toast and opens no picker.
        assertTrue("请先选择开户银行", toasted("请先选择开户银行"));
        click(step2, R.id.tv_bank);
        ApplySignatureSelectBankActivity bank = nextOf(ApplySignatureSelectBankActivity.class);
        // The search narrows the bank list before the row is picked.
        type(bank, R.id.edt_search, "招商");
        click(bank, R.id.tv_search);
        pickRow(bank, "招商银行");
        returnResult(bank, step2);
        pickSuzhou(step2);
        click(step2, R.id.tv_branch);
        ApplySignatureSelectBranchActivity branch = nextOf(ApplySignatureSelectBranchActivity.class);
        ((TobView) branch.findViewById(R.id.tob_view)).getRightView().performClick();
        CustomBankActivity custom = nextOf(CustomBankActivity.class);
        // Saving with an empty branch name is refused, and the custom screen stays open.
        click(custom, R.id.btn_save);
        assertTrue("支行名称不能为空!", toasted("支行名称不能为空!"));
        type(custom, R.id.edt_custom_bank, "招商银行苏州吴中支行");
        click(custom, R.id.btn_save);
        // Results return in the reverse order of the screens: custom entry to branch picker, then
        // branch picker to step 2.
        returnResult(custom, branch);
        returnResult(branch, step2);
        assertEquals("招商银行苏州吴中支行", text(step2, R.id.tv_branch));
        // A typed branch brings no union bank number, so next stays disabled until one is typed.
        assertFalse(step2.findViewById(R.id.btn_next).isEnabled());
        type(step2, R.id.edt_union_bank, "308305021099");
        click(step2, R.id.btn_next);

        ApplySignature3Activity step3 = nextOf(ApplySignature3Activity.class);
        Map<String, Object> apply = SignetSteps.application(this, admin);
        assertEquals("招商银行苏州吴中支行", apply.get("bankBranch"));
        // The hand-typed branch and its union bank number are both stored with the application.
        assertEquals("308305021099", apply.get("bankNumber"));
        ((TobView) step3.findViewById(R.id.tob_view)).getRightView().performClick();
        // the cancel button's label is one of the code's hidden strings, so the dialog hides it
        dialog().findViewById(R.id.tv_left).performClick();
        waitFor("the cancellation", step3::isFinishing);
        // Cancelling deletes the application record, and the status screen goes back to offering a
        // new application.
        assertNull(SignetSteps.application(this, admin));
        waitFor("the status", () -> "去申请".equals(label(select, R.id.gv_electronic_signature)));
    }

    /** A colleague who taps the e-seal while the admin applies is told so, by name. */
    @Test
    public void aColleagueIsToldSomeoneApplies() {
        Map<String, Object> admin = account("13800000073", "secret1");
        CertSteps.companyCertified(this, admin, "苏州恒利汽车有限公司");
        // The colleague joins the admin's company, and accountSaved leaves the admin's application
        // in progress, so the colleague sees the in-progress label.
        SignetSteps.joined(this, admin, account("13800000074", "secret1"));
        SignetSteps.accountSaved(this, admin);
        CeriftSelectActivity select = certSelect(signIn("13800000074", "secret1"));
        waitFor("the application in progress", () -> "申请中".equals(label(select, R.id.gv_electronic_signature)));
        settle();
        click(select, R.id.ll_electronic_signature);
        // Instead of opening the application, the colleague gets a dialog that names the admin by
        // display name.
        waitFor("the dialog", () -> CertSteps.dialogShows("您的同事用户0073正在申请签章"));
    }

    /**
     * From the loan list (home tab), a company without a seal is sent to step 1; an agent's
     * application with a legal person's ID number the e-sign service does not take shows the error tip.
     */
    @Test
    public void loanListLeadsToTheApplication() {
        Map<String, Object> admin = account("13800000075", "secret1");
        CertSteps.companyCertified(this, admin, "苏州通达汽车有限公司");
        // The company is certified but has no seal, so the push button on the loan list shows the
        // dialog offering to get one.
        MyLoanApplicationListActivity loans = loanList(signIn("13800000075", "secret1"));
        click(loans, R.id.btn_push);
        waitFor("the dialog", () -> CertSteps.dialogShows("您认证的公司还没有电子签章"));
        clickText(dialog().getWindow().getDecorView(), "获取签章");
        // Gives the dialog's action time to start step 1 before the next activity is taken.
        idleFor(300);

        ApplySignature1Activity step1 = nextOf(ApplySignature1Activity.class);
        click(step1, R.id.tv_identity);
        // With the agent identity, the agent's ID number comes from the user's own certification,
        // and the legal person's name and ID are typed by hand.
        clickText(dialog().getWindow().getDecorView(), "代理人");
        waitFor("the agent's ID number", () -> text(step1, R.id.edt_agent_id_number).length() > 0);
        type(step1, R.id.edt_legal_user_name, "王五");
        type(step1, R.id.edt_legal_user_id_number, "3205011970");
        click(step1, R.id.tv_company_type);
        clickText(dialog().getWindow().getDecorView(), "组织机构代码");
        type(step1, R.id.edt_company_register_code, "12345678-9");
        click(step1, R.id.btn_next);
        // Next is refused because the e-sign service rejects the ID number. The error tip shows, a
        // toast appears and no application is stored.
        waitFor("the refusal", () -> step1.findViewById(R.id.tv_error_tip).getVisibility() == View.VISIBLE);
        assertTrue("身份证号码有误", toasted("身份证号码有误"));
        assertNull(SignetSteps.application(this, admin));
    }

    /**
     * The seal made, its detail; the letter template mailed; the signed letter uploaded and an
     * SMS code (a wrong one refused): the seal waits for the reviewer.
     */
    @Test
    public void enableTheSeal() throws Exception {
        Map<String, Object> admin = account("13800000076", "secret1");
        CertSteps.companyCertified(this, admin, "苏州鼎盛汽车有限公司");
        // sealMade leaves a made seal that is not yet enabled, so the seal row opens its detail
        // rather than the application.
        SignetSteps.sealMade(this, admin);
        CeriftSelectActivity select = certSelect(signIn("13800000076", "secret1"));
        waitFor("the seal", () -> "未启用".equals(label(select, R.id.gv_electronic_signature)));
        click(select, R.id.ll_electronic_signature);

        SignatureDetailActivity detail = nextOf(SignatureDetailActivity.class);
        waitFor("the detail", () -> "未启用".equals(text(detail, R.id.tv_enable_status)));
        // The detail shows the seal's account id exactly as stored in the signet record.
        assertEquals(SignetSteps.signet(this, admin).get("accountId"), text(detail, R.id.tv_account_id));
        click(detail, R.id.btn_enable_signature);

        EnableSignatureActivity enable = nextOf(EnableSignatureActivity.class);
        click(enable, R.id.tv_download_signature_letter);
        EnableSignatureTemplateActivity template = nextOf(EnableSignatureTemplateActivity.class);
        type(template, R.id.edt_mail, "admin.example.com");
        click(template, R.id.btn_send);
        // A mail address without an at sign is refused before anything is sent.
        assertTrue("邮箱格式不正确", toasted("邮箱格式不正确"));
        type(template, R.id.edt_mail, "admin@example.com");
        click(template, R.id.btn_send);
        waitFor("the mail", () -> toasted("函件模板已发送至邮箱！"));
        // The mail request is stored in the mail table under the user's uid with the typed
        // address.
        assertEquals("admin@example.com", server.store.find("mail", "uid", admin.get("uid")).get("email"));

        CertSteps.takePhoto(this, enable, R.id.upload_signature_letter);
        type(enable, R.id.edt_phone_number, "13800000076");
        click(enable, R.id.btn_get_code);
        waitFor("the code", () -> toasted("验证码发送成功"));
        String code = server.store.sms("13800000076", "SIGNET_ENABLE");
        // Types a code that surely differs from the real one: if the real code is 111111 it types
        // 222222, otherwise 111111.
        type(enable, R.id.edt_code, code.equals("111111") ? "222222" : "111111");
        waitFor("the letter upload", () -> enable.findViewById(R.id.btn_submit).isEnabled());
        click(enable, R.id.btn_submit);
        waitFor("the refusal", () -> toasted("验证码错误"));
        // Lets the refusal settle before the real code is typed and sent again.
        idleFor(1000);
        type(enable, R.id.edt_code, code);
        click(enable, R.id.btn_submit);
        waitFor("the request", enable::isFinishing);

        Map<String, Object> seal = SignetSteps.signet(this, admin);
        // A successful request sets status 3, records the admin as holder and stores the letter
        // file, which the server can read back.
        assertEquals(3, seal.get("status"));
        assertEquals(admin.get("uid"), seal.get("holderUid"));
        assertNotNull(server.readFile((String) seal.get("letters")));
        waitFor("the detail under review", () -> "待审核".equals(text(detail, R.id.tv_enable_status)));
        // While the seal is under review the detail hides the enable button.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_enable_signature).getVisibility());
        waitFor("the status", () -> "待审核".equals(label(select, R.id.gv_electronic_signature)));
    }

    /**
     * The holder authorises a colleague with an SMS code, then transfers the seal to that
     * colleague; the holder's buttons go with it.
     */
    @Test
    public void authoriseAColleagueThenTransfer() {
        Map<String, Object> admin = account("13800000077", "secret1");
        CertSteps.companyCertified(this, admin, "苏州安达汽车有限公司");
        Map<String, Object> li = account("13800000078", "secret1");
        Map<String, Object> wang = account("13800000079", "secret1");
        SignetSteps.joined(this, admin, li);
        SignetSteps.joined(this, admin, wang);
        // Both colleagues join before the seal is enabled; the admin is the holder, which is why
        // the holder's bottom buttons show.
        SignetSteps.enabled(this, admin);
        CeriftSelectActivity select = certSelect(signIn("13800000077", "secret1"));
        waitFor("the enabled seal", () -> "已授权".equals(label(select, R.id.gv_electronic_signature)));
        click(select, R.id.ll_electronic_signature);

        SignatureDetailActivity detail = nextOf(SignatureDetailActivity.class);
        waitFor("the detail", () -> "已启用".equals(text(detail, R.id.tv_enable_status)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llyt_bottom_btn).getVisibility());
        // The holder's phone shows masked, with only its first three and last four digits.
        assertEquals("138****0077", text(detail, R.id.tv_phone_number));
        // The group name counts the authorised users: one (the holder) before, two after
        // authorising a colleague.
        waitFor("the count", () -> groupName(detail).contains("共有1人"));
        click(detail, R.id.btn_auth_manage);

        AuthSignatureActivity auth = nextOf(AuthSignatureActivity.class);
        ListView users = auth.findViewById(R.id.list_view);
        // The authorisation list holds both colleagues, so exactly two data rows.
        waitFor("the colleagues", () -> dataRows(users) == 2);
        tap(users, rowOf(users, "用户0078"));
        click(auth, R.id.btn_sure);
        enterCode("13800000077", "SIGNET_AUTH");
        waitFor("the authorisation", auth::isFinishing);
        // Only the tapped colleague is flagged isAuthSign 1; the other stays 0.
        assertEquals(1, server.store.find("companyMember", "uid", li.get("uid")).get("isAuthSign"));
        assertEquals(0, server.store.find("companyMember", "uid", wang.get("uid")).get("isAuthSign"));
        waitFor("the new count", () -> groupName(detail).contains("共有2人"));

        click(detail, R.id.btn_transfer_siganture);
        TransferSignatureActivity transfer = nextOf(TransferSignatureActivity.class);
        ListView candidates = transfer.findViewById(R.id.list_view);
        // Only authorised colleagues can take the seal, so the transfer list has one row, the
        // colleague just authorised.
        waitFor("the authorised colleagues", () -> dataRows(candidates) == 1);
        tap(candidates, rowOf(candidates, "用户0078"));
        click(transfer, R.id.btn_transfer);
        enterCode("13800000077", "SIGNET_ATTORN");
        waitFor("the transfer", transfer::isFinishing);
        Map<String, Object> seal = SignetSteps.signet(this, admin);
        // The transfer moves the holder uid and phone to the colleague.
        assertEquals(li.get("uid"), seal.get("holderUid"));
        assertEquals("13800000078", seal.get("holderPhone"));
        waitFor("the new holder", () -> "用户0078".equals(text(detail, R.id.tv_signature_holder)));
        // The admin is no longer the holder, so the bottom buttons for authorising and
        // transferring disappear.
        assertEquals(View.GONE, detail.findViewById(R.id.llyt_bottom_btn).getVisibility());
    }

    /** A colleague not authorised is sent from the loan list to the seal, which tells whom to ask. */
    @Test
    public void aColleagueWithoutAuthorisationIsSentToTheSeal() {
        Map<String, Object> admin = account("13800000080", "secret1");
        CertSteps.companyCertified(this, admin, "苏州和信汽车有限公司");
        Map<String, Object> li = account("13800000081", "secret1");
        // The colleague is personally certified and joined but not authorised, so the loan list
        // sends them to the seal with a dialog.
        CertSteps.personCertified(this, li);
        SignetSteps.joined(this, admin, li);
        SignetSteps.enabled(this, admin);
        MyLoanApplicationListActivity loans = loanList(signIn("13800000081", "secret1"));
        click(loans, R.id.btn_push);
        waitFor("the dialog", () -> CertSteps.dialogShows("您还未获得公司电子签章授权"));
        clickText(dialog().getWindow().getDecorView(), "立即授权");
        idleFor(300);

        SignatureDetailActivity detail = nextOf(SignatureDetailActivity.class);
        waitFor("the detail", () -> "已启用".equals(text(detail, R.id.tv_enable_status)));
        // A non-holder sees the top tip and no bottom buttons; the holder line names whom to ask.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_top_tip).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.llyt_bottom_btn).getVisibility());
        assertEquals("用户0080", text(detail, R.id.tv_signature_holder));
    }

    /** ME → 认证状态, once it has the user from the server. */
    private CeriftSelectActivity certSelect(MainActivity main) {
        // Tab index 4 is the me tab; the status-approval entry there opens the
        // certification-status screen.
        tab(main, 4);
        click(main, R.id.cbv_status_aprove);
        CeriftSelectActivity select = nextOf(CeriftSelectActivity.class);
        // A non-empty company label shows that the user has come back from the server.
        waitFor("the user's status", () -> label(select, R.id.gv_company).length() > 0);
        return select;
    }

    /** HOME → 贷款. */
    private MyLoanApplicationListActivity loanList(MainActivity main) {
        // Tab index 0 is the home tab, which holds the loan entry.
        tab(main, 0);
        click(main, R.id.hiv_loan);
        MyLoanApplicationListActivity loans = nextOf(MyLoanApplicationListActivity.class);
        // settle lets the seal status arrive, since the list's buttons decide their action from
        // it.
        settle(); // the e-seal status the buttons go by
        // Dismisses the latest dialog while one is showing, so a dialog the list put up does not
        // stay in front of the buttons the test clicks.
        for (Dialog d; (d = ShadowDialog.getLatestDialog()) != null && d.isShowing(); ) d.dismiss();
        return loans;
    }

    private void tab(MainActivity main, int index) {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Clicks another tab first (4 when going to 0, otherwise 0), so the wanted tab is always
        // entered from a different one even if it was already current.
        tabs.getTabWidget().getChildTabViewAt(index == 0 ? 4 : 0).performClick();
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        idleFor(100);
    }

    private String label(Activity a, int groupId) {
        // Status labels live in a GroupView's explanation text, not in a plain TextView.
        return ((GroupView) a.findViewById(groupId)).getTvGroupExplan().getText().toString();
    }

    private String groupName(SignatureDetailActivity detail) {
        // The group name on the seal detail carries the authorised-user count.
        return ((GroupView) detail.findViewById(R.id.group_view)).getTvGroupName().getText().toString();
    }

    /** Waits for the picker's row with this text and taps it. */
    private void pickRow(Activity picker, String name) {
        ListView list = picker.findViewById(R.id.list_view);
        waitFor("the row " + name, () -> rowOf(list, name) >= 0);
        tap(list, rowOf(list, name));
    }

    private void tap(ListView list, int position) {
        // Builds the row view from the adapter and clicks it at that list position with id 0; the
        // position counts header views, as rowOf returns it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idleFor(100);
    }

    private int dataRows(ListView list) {
        // The adapter count includes header and footer views, so they are subtracted: one header,
        // two rows and no footer give a count of 3 and a result of 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list position of the row showing this text, or -1. */
    private int rowOf(ListView list, String name) {
        // Walks adapter positions from the first row after the headers. With one header and a
        // match on the first data row, it returns 1.
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + dataRows(list); i++) {
            if (CertSteps.findText(list.getAdapter().getView(i, null, list), name, true) != null) return i;
        }
        return -1;
    }

    /** Types the SMS code the holder's phone received into the code dialog and confirms. */
    private void enterCode(String phone, String type) {
        // Waits for the dialog naming the phone, then reads the last code the server stored for
        // that phone and type, rather than guessing it.
        waitFor("the code dialog", () -> CertSteps.dialogShows("验证码已发送至手机" + phone));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        first(root, EditText.class).setText(server.store.sms(phone, type));
        clickText(root, "确定");
    }

    /** The dialog's right button, whatever its label, and the 200 ms the dialog waits before it acts. */
    private void confirm(Dialog d) {
        d.findViewById(R.id.tv_right).performClick();
        // 300 ms covers the dialog's 200 ms delay with margin.
        idleFor(300);
    }

    /** From step 2, the bank's region: 江苏省, then its city 苏州市. */
    private void pickSuzhou(ApplySignature2Activity step2) {
        // The province picker starts the city picker itself, so results return in reverse order:
        // city to province, then province to step 2.
        click(step2, R.id.tv_bank_city);
        ApplySignatureSelectProvinceActivity province = nextOf(ApplySignatureSelectProvinceActivity.class);
        pickRow(province, "江苏省");
        ApplySignatureSelectCityActivity city = nextOf(ApplySignatureSelectCityActivity.class);
        pickRow(city, "苏州市");
        returnResult(city, province);
        returnResult(province, step2);
    }
}
