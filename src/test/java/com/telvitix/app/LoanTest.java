/*
 * Robolectric tests of the joint-purchase loan flow against the stub server. They cover applying,
 * the gates that stop uncertified or unauthorised users, following a paid-out loan, cancelling,
 * signing the sale contract with an SMS code, uploading a payment receipt, and settling. Each test
 * builds an account in the server's store, mostly through dealer and applied. It moves the stored
 * loan to the status under test by editing its map, then signs in and reaches the list through
 * loanList. Assertions read both the screens and the store rows the app's requests changed, and
 * the steps at the end drive the pickers, the camera and the code dialog the way a user does.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telvitix.app.activity.CarBrandListActivity;
import com.telvitix.app.activity.CarCategoryListActivity;
import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.activity.certif.CeriftSelectActivity;
import com.telvitix.app.activity.orderloans.ApplyLoanActivity;
import com.telvitix.app.activity.orderloans.ApplyRefundActivity;
import com.telvitix.app.activity.orderloans.FinalStatementActivity;
import com.telvitix.app.activity.orderloans.LoanInformationActivity;
import com.telvitix.app.activity.orderloans.LogisticsInformationActivity;
import com.telvitix.app.activity.orderloans.MyLoanApplicationListActivity;
import com.telvitix.app.activity.orderloans.OrderLoanDetailsActivity;
import com.telvitix.app.activity.orderloans.SignContractActivity;
import com.telvitix.app.activity.orderloans.UploadDocumentsActivity;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.verticalviewpager.VerticalViewPager;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;
import com.telvitix.stub.Store;
import com.telvitix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Joint-purchase loans, from the home tab's 贷款 icon. */
public class LoanTest extends CarSourceTestBase {

    /**
     * Runs before each test: storage and camera permissions are granted up front, so the photo
     * step in uploadAPaymentReceipt is not stopped by a permission check.
     */
    @Before
    public void allowPhotos() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A certified dealer with an enabled e-seal applies; the list shows the application. */
    @Test
    public void applyForALoan() {
        Map<String, Object> me = dealer("13800000151");
        MyLoanApplicationListActivity list = loanList(signIn("13800000151", "secret1"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_show_apply_loan).getVisibility());
        click(list, R.id.btn_apply);
        ApplyLoanActivity form = nextOf(ApplyLoanActivity.class);

        // Validation order: an empty form fails first on the amount, and after fill only the
        // remark is still missing.
        click(form, R.id.btn_next);
        assertTrue("联合代采金额不能为空！", toasted("联合代采金额不能为空！"));
        fill(form);
        click(form, R.id.btn_next);
        assertTrue("申请备注不能为空！", toasted("申请备注不能为空！"));

        // Picked again: a trim priced by its configuration drops the guide price picked before, and
        // the same trim from the recent series (a pick that brings no brand) keeps the brand.
        pickCar(form, R.id.rlyt_select_car_category, "丰田", "埃尔法", "3.5L 中东版");
        // The second pick goes through the series name in the brand list's header instead of
        // through a brand, then the trim list. Both results are handed back by hand, innermost
        // first, as finishing the two screens in order would.
        click(form, R.id.rlyt_select_car_category);
        CarBrandListActivity brands = nextOf(CarBrandListActivity.class);
        clickText(brands.findViewById(R.id.tgl_item_header), "埃尔法");
        CarCategoryListActivity trims = next(CarCategoryListActivity.class);
        tapRow(((StickyListHeadersListView) trims.findViewById(R.id.lv_car_category)).getWrappedList(), "3.5L 中东版");
        returnResult(trims, brands);
        returnResult(brands, form);
        pickColours(form, R.id.rlyt_select_car_color, "天际蓝", "灰色");
        type(form, R.id.edt_remark, "店里要两台");
        click(form, R.id.btn_next);

        // Submitting finishes the form and shows a confirmation dialog. The stored row carries the
        // second pick's brand, series and trim, the new outer colour, and the region and price
        // typed in fill.
        waitFor("the confirmation", () -> CertSteps.dialogShows("垫资申请已提交"));
        assertTrue(form.isFinishing());
        Map<String, Object> loan = server.store.find("loan", "userUid", me.get("uid"));
        assertEquals(1, loan.get("status"));
        assertEquals("2020款3.5L 中东版", loan.get("categoryName"));
        assertEquals("埃尔法", loan.get("seriesName"));
        assertEquals("丰田", loan.get("brandName"));
        // The trim priced by its configuration leaves a guide price of 0 in place of the one from
        // fill's pick.
        assertEquals(0L, loan.get("guidePrice"));
        assertEquals("天际蓝", loan.get("outerColor"));
        assertEquals("江苏省 苏州市", loan.get("pickAddress"));
        assertEquals("309900", loan.get("salePrice"));
        AbsListView rows = list.findViewById(R.id.lv_my_loan_list);
        // The list, still open under the form, refreshes; the new application is its first row,
        // with the remark and the stored loan number.
        waitFor("the row", () -> rowWith(rows, "待确认") >= 0);
        assertNotNull(find(rowAt(rows, 0), "店里要两台"));
        assertNotNull(find(rowAt(rows, 0), "申请号：" + loan.get("loanNo")));
    }

    /** The application's gates: no loan credit (a notice), no certification (to the certification choice). */
    @Test
    public void uncertifiedUsersAreSentToCertification() {
        // This account has no certification and no loan credit. Opening the list shows the credit
        // notice first; after it is dismissed, the apply button leads to the certification choice.
        account("13800000152", "secret1");
        MyLoanApplicationListActivity list = loanList(signIn("13800000152", "secret1"));
        assertTrue(CertSteps.dialogShows("您暂未开通垫资资格，如需开通请联系客服"));
        dialog().dismiss();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_show_apply_loan).getVisibility());
        click(list, R.id.btn_apply);
        CertSteps.assertShows("您的个人信息还没有完善");
        clickText(dialog().getWindow().getDecorView(), "马上认证");
        nextOf(CeriftSelectActivity.class);
    }

    /** The application's gate: a company certification under review (the user waits). */
    @Test
    public void aCertificationUnderReviewWaits() throws Exception {
        Map<String, Object> me = account("13800000153", "secret1");
        CertSteps.personCertified(this, me);
        // licenseUrl takes only the part of the saved file's URL after its last slash.
        String licence = server.saveFile("licence.png", CertSteps.png());
        CertSteps.post(this, me, "/user/applyCompanyCert", "company", "苏州正通汽车有限公司", "type", "0",
                "provinceId", "320000", "cityId", "320500", "street", "人民路1号",
                "licenseUrl", licence.substring(licence.lastIndexOf('/') + 1));
        // The personal certification is done and the company one is only applied for, so the apply
        // button here stops at the under-review notice.
        MyLoanApplicationListActivity list = loanList(signIn("13800000153", "secret1"));
        click(list, R.id.btn_push);
        CertSteps.assertShows("您的资质认证正在审核中，资质认证通过后才可申请联合代采");
    }

    /** The application's e-seal gate: a seal not enabled is offered; applying anyway without loan credit is refused. */
    @Test
    public void aSealNotEnabledIsOfferedAndNoCreditIsRefused() {
        Map<String, Object> me = account("13800000154", "secret1");
        CertSteps.companyCertified(this, me, "苏州正道汽车有限公司");
        // The seal exists but is not enabled, and loanCreditStatus is never set, so the continue
        // path reaches the server and is refused there.
        SignetSteps.sealMade(this, me);
        MyLoanApplicationListActivity list = loanList(signIn("13800000154", "secret1"));
        click(list, R.id.btn_push);
        CertSteps.assertShows("您认证的公司的电子签章还没有启用");
        clickText(dialog().getWindow().getDecorView(), "继续申请");
        ApplyLoanActivity form = nextOf(ApplyLoanActivity.class);
        fill(form);
        type(form, R.id.edt_remark, "店里要两台");
        click(form, R.id.btn_next);
        waitFor("the refusal", () -> toasted("您暂未开通垫资资格，如需开通请联系客服"));
        // The refusal keeps the form open and writes no loan row.
        assertFalse(form.isFinishing());
        assertTrue(server.store.table("loan").isEmpty());
    }

    /** A paid-out loan: its detail, the payout vouchers and the car's shipping. */
    @Test
    public void followALoan() throws Exception {
        Map<String, Object> me = dealer("13800000155");
        Map<String, Object> loan = applied(me);
        // the platform paid out and ships the car; the last payment is due
        loan.putAll(StubServer.map("status", 9, "loanAmount", new BigDecimal("240000"), "deposit", new BigDecimal("60000"),
                "loanVoucherUrl", server.saveFile("v1.png", CertSteps.png()) + "," + server.saveFile("v2.png", CertSteps.png()),
                "loanRemark", "已放款至车源方"));
        // The shipping row is tied to the loan by loanId; its status 5 is shown on the shipping
        // screen as 干线运输中.
        server.store.insert("loanShipping", StubServer.map("loanId", loan.get("id"), "shippingCompany", "安吉物流",
                "originProvince", "上海市", "originCity", "上海市", "destinationProvince", "江苏省", "destinationCity", "苏州市",
                "status", 5, "shippingCompanyOrderNo", "AJ2020001", "insuranceNo", "PICC0001"));
        OrderLoanDetailsActivity detail = detail(loanList(signIn("13800000155", "secret1")), "待付尾款");
        assertEquals("3系", text(detail, R.id.tv_car_series));
        assertEquals("矿石白/黑色", text(detail, R.id.tv_color));
        // Amounts are shown with thousands separators, two decimals and 元: 240000 becomes
        // 240,000.00元.
        assertEquals("240,000.00元", text(detail, R.id.tv_loan_amount));
        assertEquals("60,000.00元", text(detail, R.id.tv_down_payment));
        assertEquals("上传付尾款凭证", text(detail, R.id.btn_upload));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlyt_loan_info).getVisibility());
        click(detail, R.id.rlyt_loan_info);
        LoanInformationActivity vouchers = next(LoanInformationActivity.class);
        assertEquals("已放款至车源方", text(vouchers, R.id.tv_remark));
        GridLayout grid = vouchers.findViewById(R.id.grid_layout);
        // loanVoucherUrl joins two saved files with a comma, so the grid gets two cells; tapping
        // the second opens the pager at position 1.
        waitFor("the vouchers", () -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();
        assertEquals(1, next(ImagePagerActivity.class).getIntent().getIntExtra("image_position", -1));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.llyt_logistics_info).getVisibility());
        click(detail, R.id.rlyt_logistics_detail);
        LogisticsInformationActivity shipping = next(LogisticsInformationActivity.class);
        waitFor("the shipping", () -> "干线运输中".equals(text(shipping, R.id.tv_status)));
        assertEquals("安吉物流", text(shipping, R.id.tv_logistics_company));
        assertEquals("上海市 上海市", text(shipping, R.id.tv_origin));
        assertEquals("江苏省 苏州市", text(shipping, R.id.tv_destination));
        assertEquals("AJ2020001", text(shipping, R.id.tv_logistics_order_no));
    }

    /** A loan's cancel (the detail screen's own call; no control of the app makes it): only before the contract. */
    @Test
    public void anApplicationIsCancelledBeforeTheContract() {
        Map<String, Object> me = dealer("13800000156");
        Map<String, Object> loan = applied(me);
        // Status 2, set directly on the stored map, is the stage the list labels 待初审.
        loan.put("status", 2);
        OrderLoanDetailsActivity detail = detail(loanList(signIn("13800000156", "secret1")), "待初审");
        // submitRemark is called on the activity itself. The server moves the loan to status 13
        // and stores close reason "1" with the remark.
        detail.submitRemark("不需要了");
        waitFor("the cancel", () -> Store.same(loan.get("status"), 13));
        assertEquals("1", loan.get("closeReason"));
        assertEquals("不需要了", loan.get("closeRemark"));
        // A second cancel, now from status 13, is refused with a toast.
        detail.submitRemark("不需要了");
        waitFor("the refusal", () -> toasted("当前状态不可撤单"));
    }

    /** The sale contract signed with the SMS code the server sent (a wrong one refused). */
    @Test
    public void signTheContract() throws Exception {
        Map<String, Object> me = dealer("13800000157");
        Map<String, Object> contract = contractIssued(applied(me));
        // The loan map is fetched by the contract's loanId so the test can read the loan status
        // that signing sets.
        Map<String, Object> loan = server.store.find("loan", "id", contract.get("loanId"));
        OrderLoanDetailsActivity detail = detail(loanList(signIn("13800000157", "secret1")), "待签合同");
        waitFor("the contract", () -> "待签订".equals(text(detail, R.id.tv_sale_contract_status)));
        assertEquals("签约", text(detail, R.id.btn_operate));
        click(detail, R.id.btn_operate);
        SignContractActivity sign = next(SignContractActivity.class);
        // Two pages, one for each comma-joined image in the contract's snapUrl.
        assertEquals(2, ((VerticalViewPager) sign.findViewById(R.id.vertical_view_pager)).getAdapter().getCount());
        click(sign, R.id.cb_check);
        click(sign, R.id.btn_sign);
        // The code tip masks the middle four digits of the phone number.
        Dialog code = dialogWith(R.id.tv_code_tip);
        assertEquals("*验证码已发送至手机138****0157", ((TextView) code.findViewById(R.id.tv_code_tip)).getText().toString());
        String sent = server.store.sms("13800000157", "LOAN_SIGN");
        // Picks a code that cannot equal the one sent: 222222 if the sent code happens to be
        // 111111, otherwise 111111.
        enterCode(code, sent.equals("111111") ? "222222" : "111111");
        waitFor("the refusal", () -> toasted("验证码错误"));
        // A wrong code leaves the contract unsigned at status 5.
        assertEquals(5, contract.get("status"));
        // The right code; the user closes the dialog while the signature is on its way.
        first(code.getWindow().getDecorView(), EditText.class).setText(sent);
        code.findViewById(R.id.tv_right).performClick();
        code.cancel();
        waitFor("the signature", () -> sign.isFinishing());
        // The right code moves the contract from 5 to 6 and the loan from 3 to 4, even though the
        // dialog was cancelled before the reply came.
        assertEquals(6, contract.get("status"));
        assertEquals(4, loan.get("status"));
        waitFor("the detail", () -> "审核中".equals(text(detail, R.id.tv_order_status)));
        waitFor("the signed contract", () -> "已签订".equals(text(detail, R.id.tv_sale_contract_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_operate).getVisibility());
    }

    /** Signing's e-seal gate: a colleague the seal's holder has not authorised cannot sign. */
    @Test
    public void aColleagueWithoutTheSealCannotSign() throws Exception {
        Map<String, Object> admin = dealer("13800000158");
        Map<String, Object> li = account("13800000159", "secret1");
        CertSteps.personCertified(this, li);
        // li joins the admin's company but is never given the seal, and his loan credit is set
        // directly on his map, so only the seal gate can stop him.
        SignetSteps.joined(this, admin, li);
        li.put("loanCreditStatus", 1);
        Map<String, Object> contract = contractIssued(applied(li));
        OrderLoanDetailsActivity detail = detail(loanList(signIn("13800000159", "secret1")), "待签合同");
        waitFor("the contract", () -> detail.findViewById(R.id.btn_operate).getVisibility() == View.VISIBLE);
        click(detail, R.id.btn_operate);
        SignContractActivity sign = next(SignContractActivity.class);
        click(sign, R.id.cb_check);
        click(sign, R.id.btn_sign);
        // The code is right, so the refusal comes from the missing seal authorisation and the
        // contract stays at 5.
        enterCode(dialogWith(R.id.tv_code_tip), server.store.sms("13800000159", "LOAN_SIGN"));
        waitFor("the refusal", () -> toasted("您还未获得公司电子签章授权"));
        assertEquals(5, contract.get("status"));
    }

    /** The first payment's receipt, with a photo of the transfer. */
    @Test
    public void uploadAPaymentReceipt() throws Exception {
        Map<String, Object> me = dealer("13800000160");
        Map<String, Object> loan = applied(me);
        // Status 5 with a 60000 deposit is the first-payment stage, which the list shows as 待付首款.
        loan.putAll(StubServer.map("status", 5, "deposit", new BigDecimal("60000")));
        OrderLoanDetailsActivity detail = detail(loanList(signIn("13800000160", "secret1")), "待付首款");
        assertEquals("上传首付款凭证", text(detail, R.id.btn_upload));
        click(detail, R.id.btn_upload);
        UploadDocumentsActivity upload = next(UploadDocumentsActivity.class);
        assertEquals("上传首款凭证", ((TobView) upload.findViewById(R.id.tob)).getTitleView().getText().toString());
        type(upload, R.id.ed_pay_account, "6222020000007654321");
        type(upload, R.id.ed_pay_account_name, "苏州0160汽车有限公司");
        type(upload, R.id.ed_bank_name, "中国工商银行苏州分行");
        // An amount begun with its decimal point gets the 0 before it.
        type(upload, R.id.ed_trasnsfer_amount, ".");
        assertEquals("0.", text(upload, R.id.ed_trasnsfer_amount));
        type(upload, R.id.ed_trasnsfer_amount, "60000");
        // The complete button stays disabled with every field filled until the photo has uploaded.
        assertFalse(upload.findViewById(R.id.btn_complete).isEnabled());
        takeVoucherPhoto(upload);
        waitFor("the photo's upload", () -> upload.findViewById(R.id.btn_complete).isEnabled());
        click(upload, R.id.btn_complete);
        waitFor("the receipt", () -> upload.isFinishing());

        Map<String, Object> receipt = server.store.find("finReceiptCert", "loanId", loan.get("id"));
        assertEquals(12, receipt.get("type"));
        assertEquals("6222020000007654321", receipt.get("payAccountNo"));
        // compareTo is used rather than equals because BigDecimal.equals also compares scale, so
        // 60000 and 60000.00 would differ.
        assertEquals(0, new BigDecimal("60000").compareTo((BigDecimal) receipt.get("amount")));
        // The receipt's photo URL must name a file the stub server holds.
        assertNotNull(server.readFile((String) receipt.get("payCertUrl")));
        waitFor("the detail", () -> "首款待审核".equals(text(detail, R.id.tv_order_status)));
        // Once the receipt is under review, the upload button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_upload).getVisibility());
    }

    /** The statement, its accounts copied; a new settlement date (not before today) applied for. */
    @Test
    public void settleALoan() throws Exception {
        Map<String, Object> me = dealer("13800000161");
        Map<String, Object> loan = applied(me);
        // end is today plus 5 days. The start is then moved back 35 days to today minus 30, a
        // 35-day gap that the statement shows as 36 billing days, both ends counted.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 5);
        String end = String.format("%tF", day);
        // the platform's statement: 36 days of charges, paid to two accounts
        day.add(Calendar.DAY_OF_MONTH, -35);
        Map<String, Object> statement = server.store.insert("loanSettlement", StubServer.map("loanId", loan.get("id"),
                "chargeStartTime", String.format("%tF 00:00:00", day), "chargeEndTime", end + " 00:00:00",
                "surplusPaid", new BigDecimal("243000.50"), "alreadyPaid", new BigDecimal("60000"),
                "comprehensiveServiceCharge", new BigDecimal("2400.50"), "storageCharge", new BigDecimal("300"),
                "shippingCharge", new BigDecimal("300"), "otherCost", BigDecimal.ZERO,
                "accounts", Arrays.asList(
                        StubServer.map("accountName", "苏州联采资金有限公司", "accountNo", "6222000011112222",
                                "accountBank", "中国银行苏州分行", "surplusPaid", "240000.00"),
                        StubServer.map("accountName", "苏州联采服务有限公司", "accountNo", "6222000033334444",
                                "accountBank", "招商银行苏州分行", "surplusPaid", "3000.50"))));
        // Linking the statement with settlementStatus 3 shows the settlement row on the detail
        // screen. After the new date is applied, the status is 1 and the row is gone.
        loan.putAll(StubServer.map("status", 9, "settlementId", statement.get("id"), "settlementStatus", 3));
        OrderLoanDetailsActivity detail = detail(loanList(signIn("13800000161", "secret1")), "待付尾款");
        click(detail, R.id.rlyt_settlement_info);
        FinalStatementActivity sheet = next(FinalStatementActivity.class);
        // The refund tip and the second account's number arrive separately, so the wait checks
        // both.
        waitFor("the statement", () -> text(sheet, R.id.tv_refund_tip).length() > 0
                && text(sheet, R.id.tv_account_no1).length() > 0);
        assertEquals("请务必在" + end + "前向下方账号完成还款", text(sheet, R.id.tv_refund_tip));
        assertEquals("243000.50元", text(sheet, R.id.tv_total_amount_pay));
        assertEquals("36", text(sheet, R.id.tv_billing_days));
        // The first account fills the plain ids and the second the ids ending in 1. The copy
        // button copies the second account, as the clipboard check shows.
        assertEquals("6222000011112222", text(sheet, R.id.tv_account_no));
        assertEquals("3000.50元", text(sheet, R.id.tv_amount_payable1));
        click(sheet, R.id.btn_copy);
        assertTrue("打款账户信息已复制成功！", toasted("打款账户信息已复制成功！"));
        String copied = ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(copied, copied.contains("账号：6222000033334444"));

        // Settling again finishes the statement screen and opens the date form.
        click(sheet, R.id.btn_settle_again);
        assertTrue(sheet.isFinishing());
        ApplyRefundActivity apply = next(ApplyRefundActivity.class);
        // Yesterday is refused with a toast and leaves submit disabled. Adding 11 days gives today
        // plus 10, which is accepted and shown as yyyy-MM-dd.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(apply, date);
        assertTrue("选择日期不能小于当前日期！", toasted("选择日期不能小于当前日期！"));
        assertFalse(apply.findViewById(R.id.btn_submit).isEnabled());
        date.add(Calendar.DAY_OF_MONTH, 11);
        pickDate(apply, date);
        assertEquals(String.format("%tF", date), text(apply, R.id.tv_time));
        click(apply, R.id.btn_submit);
        waitFor("the application", () -> apply.isFinishing());
        assertEquals(1, loan.get("settlementStatus"));
        Map<String, Object> applied = server.store.find("loanSettlement", "id", loan.get("settlementId"));
        // The server rewrites the statement's chargeEndTime to the chosen day at midnight.
        assertEquals(String.format("%tF 00:00:00", date), applied.get("chargeEndTime"));
        waitFor("the detail", () -> detail.findViewById(R.id.rlyt_settlement_info).getVisibility() == View.GONE);
    }

    // ------------------------------------------------------------------ steps

    /** The dealer applied earlier (as the form sends it); his loan as the platform's staff see it. */
    private Map<String, Object> applied(Map<String, Object> me) {
        // Posts the same fields the application form sends for a 3系 trim with a 300000 amount,
        // then returns the stored loan found by the user's uid; tests then edit this map to set
        // the loan's stage.
        CertSteps.post(this, me, "/loan/bms/add", "contractAmount", "300000", "appRemark", "店里要两台",
                "brandId", "1", "brandName", "宝马", "seriesId", "101", "seriesName", "3系", "categoryId", "10101",
                "categoryName", "2020款320Li 时尚型", "guidePrice", "319900", "outerColor", "矿石白", "innerColor", "黑色",
                "model", "2020款");
        return server.store.find("loan", "userUid", me.get("uid"));
    }

    /** The first review passed and the platform issued the sale contract (a PDF and two page images). */
    private Map<String, Object> contractIssued(Map<String, Object> loan) throws Exception {
        // Status 3 is the stage the list shows as 待签合同. The contract starts unsigned at status 5,
        // with a PDF holding only its header bytes and two page images.
        loan.put("status", 3);
        return server.store.insert("loanContract", StubServer.map("loanId", loan.get("id"), "type", 1, "status", 5,
                "pdfUrl", server.saveFile("contract.pdf", "%PDF-1.4".getBytes("UTF-8")),
                "snapUrl", server.saveFile("p1.png", CertSteps.png()) + "," + server.saveFile("p2.png", CertSteps.png())));
    }

    /** The list's row with this status, tapped: the loan's detail, once it has come. */
    private OrderLoanDetailsActivity detail(MyLoanApplicationListActivity list, String status) {
        // Taps the row by its status text, then waits until the detail screen shows that same
        // status, so the detail's request has answered.
        tapRow((AbsListView) list.findViewById(R.id.lv_my_loan_list), status);
        OrderLoanDetailsActivity detail = next(OrderLoanDetailsActivity.class);
        waitFor("the detail", () -> status.equals(text(detail, R.id.tv_order_status)));
        return detail;
    }

    /** Types the code into the code dialog and confirms (the button whose label the screen sets itself). */
    private void enterCode(Dialog dialog, String code) {
        // The code goes into the dialog's first EditText and tv_right confirms; 100 ms of idling
        // lets the request go out.
        first(dialog.getWindow().getDecorView(), EditText.class).setText(code);
        dialog.findViewById(R.id.tv_right).performClick();
        idleFor(100);
    }

    /**
     * Taps the receipt's photo slot, takes the sheet's first row (the camera; the rows' labels are
     * the code's own) and the picture: the camera writes the image where the screen asked.
     */
    private void takeVoucherPhoto(UploadDocumentsActivity screen) throws Exception {
        // Registers the test's media provider class under the MediaStore authority, so the
        // screen's media calls reach it.
        Robolectric.setupContentProvider(CertSteps.MediaScanner.class, MediaStore.AUTHORITY);
        click(screen, R.id.upload_transfer_voucher);
        // The sheet's first TextView is found, then the walk climbs its parents until a view with
        // a click listener, the row itself.
        View row = first(dialog().getWindow().getDecorView(), TextView.class);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The camera intent carries the file URI the screen chose. The PNG is written at that path
        // and RESULT_OK is delivered with no data, as a camera that saves to EXTRA_OUTPUT does.
        Intent camera = startedWith(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream fos = new FileOutputStream(new File(out.getPath()))) {
            fos.write(CertSteps.png());
        }
        idleFor(1000);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        idleFor(100);
    }

    /** Opens the date picker, turns its wheels to this day and confirms. */
    private void pickDate(ApplyRefundActivity screen, Calendar date) {
        click(screen, R.id.llyt_select_date);
        View picker = dialog().getWindow().getDecorView();
        List<NumberPicker> wheels = all(picker, NumberPicker.class);
        // The wheels are year, month and day in that order; Calendar months start at 0, hence the
        // plus one.
        turn(wheels.get(0), date.get(Calendar.YEAR));
        turn(wheels.get(1), date.get(Calendar.MONTH) + 1);
        turn(wheels.get(2), date.get(Calendar.DAY_OF_MONTH));
        clickText(picker, "确定");
    }

    /** Fills the application form: amount, a catalog trim, its colours, the price and the pick-up region. */
    private void fill(ApplyLoanActivity form) {
        // Fills every field except the remark, which callers type themselves; the region dialog's
        // wheels are turned by name, province first.
        type(form, R.id.edt_contract_amount, "300000");
        pickCar(form, R.id.rlyt_select_car_category, "宝马", "3系", "320Li 时尚型");
        pickColours(form, R.id.rlyt_select_car_color, "矿石白", "黑色");
        assertEquals("矿石白/黑色", text(form, R.id.et_car_color));
        type(form, R.id.et_car_price, "309900");
        click(form, R.id.rlyt_pickup_region);
        waitFor("the region picker", () -> CertSteps.dialogShows("确定"));
        List<NumberPicker> wheels = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        pick(wheels.get(0), "江苏省");
        pick(wheels.get(1), "苏州市");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    /**
     * A dealer the platform gave a loan credit: personally and company certified, holding his
     * company's enabled e-seal.
     */
    private Map<String, Object> dealer(String phone) {
        Map<String, Object> me = account(phone, "secret1");
        // The company name uses the phone's last four digits: a phone ending 0160 gives
        // 苏州0160汽车有限公司, the account name uploadAPaymentReceipt types. loanCreditStatus 1 grants
        // the credit that the application's gate checks.
        CertSteps.companyCertified(this, me, "苏州" + phone.substring(7) + "汽车有限公司");
        SignetSteps.enabled(this, me);
        me.put("loanCreditStatus", 1);
        return me;
    }

    /** HOME → 贷款, once the list and the e-seal status have come. */
    private MyLoanApplicationListActivity loanList(MainActivity main) {
        tab(main, 4);
        tab(main, 0);
        click(main, R.id.hiv_loan);
        MyLoanApplicationListActivity list = nextOf(MyLoanApplicationListActivity.class);
        // Waits at least 500 ms of wall time and until the stub server has no request in progress,
        // so the list and e-seal status replies have both landed.
        long end = System.currentTimeMillis() + 500;
        waitFor("the replies", () -> System.currentTimeMillis() > end && !server.busy());
        return list;
    }

    /** Turns a wheel to the row with this name, as a user's swipe ends there. */
    private void pick(NumberPicker wheel, String name) {
        // Finds the row by its displayed name and fails, naming the row, if it is absent; the
        // row's index is passed on as the wheel's value.
        int row = Arrays.asList(wheel.getDisplayedValues()).indexOf(name);
        assertTrue("no row " + name, row >= 0);
        turn(wheel, row);
    }

    /** Turns a wheel to this value (its listener hears it). */
    private void turn(NumberPicker wheel, int value) {
        // NumberPicker's public setValue does not notify its listener, so the private
        // setValueInternal is called with notify set to true, as the end of a swipe does.
        ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
        idleFor(100);
    }
}
