/*
 * Robolectric UI tests of the wallet: balance and frozen amount, the bill and frozen-item lists
 * with their details, withdrawals guarded by SMS codes, and the bank and Alipay receiving
 * accounts. Each test makes a fresh user and seeds the server store through WalletRoutes with
 * recharges, transfers and freezes. It then signs in, opens the wallet from the me tab and drives
 * the screens, checking both what they show and what the store holds. Activity results pass
 * between screens through returnResult. Row counts for RecyclerViews come from the adapter's data
 * list.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.telvitix.app.activity.wallet.AccountDetailsAcitvity;
import com.telvitix.app.activity.wallet.AlipayAcountActivity;
import com.telvitix.app.activity.wallet.BankAccountInfoActivity;
import com.telvitix.app.activity.wallet.BillDetailVehicleTradingAvtivity;
import com.telvitix.app.activity.wallet.BillDetailWithdrawAvtivity;
import com.telvitix.app.activity.wallet.FrozenDetailGuaranteeAvtivity;
import com.telvitix.app.activity.wallet.FrozenDetailListActivity;
import com.telvitix.app.activity.wallet.FrozenDetailWithdrawAvtivity;
import com.telvitix.app.activity.wallet.ImputBankActivity;
import com.telvitix.app.activity.wallet.ReceiptSettingActivity;
import com.telvitix.app.activity.wallet.SelectBankActivity;
import com.telvitix.app.activity.wallet.WalletActivity;
import com.telvitix.app.activity.wallet.WithdrawActivity;
import com.telvitix.app.activity.wallet.WithdrawDetailsActivity;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.stub.WalletRoutes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Map;

import baseadapter.BaseRecyclerAdapter;

/** The wallet, its bills and frozen funds, withdrawals, receiving accounts. */
public class WalletTest extends AppTestBase {
    /**
     * One password shared by every account these tests create and sign in with.
     */
    private static final String PWD = "secret1";

    @Test
    public void walletShowsBalanceAndFrozenAmount() {
        String uid = userWith("13800000047", "1500");
        // 1500 is recharged and 200 frozen, so the balance shows 1,300.00 and the frozen line
        // shows 200.00. Frozen money leaves the balance, and amounts are shown with a thousands
        // separator and two decimals.
        WalletRoutes.freeze(server.store, uid, 2, new BigDecimal("200"), "保证金", "O1002", "订单O1002");
        WalletActivity wallet = openWallet("13800000047");
        assertEquals("1,300.00", text(wallet, R.id.tv_balance));
        assertEquals("200.00", text(wallet, R.id.tv_frozen_amount));
    }

    @Test
    public void billsAndFrozenFundsShowTheirDetails() {
        String uid = userWith("13800000048", "1500");
        // The recharge and the transfer make the two bill rows; the freeze adds no bill row.
        WalletRoutes.transfer(server.store, uid, 2, new BigDecimal("300"), "车款支付", "O1001", "订单O1001");
        WalletRoutes.freeze(server.store, uid, 2, new BigDecimal("200"), "保证金", "O1002", "订单O1002");
        WalletActivity wallet = openWallet("13800000048");

        click(wallet, R.id.llyt_account_details);
        AccountDetailsAcitvity bills = next(AccountDetailsAcitvity.class);
        RecyclerView list = (RecyclerView) bills.findViewById(R.id.recycler_view);
        waitForRows(list, 2);
        assertTrue(shows(list, "-300.00") && shows(list, "+1,500.00"));
        // Without the network the transfer's detail shows its retry view; the retry loads it.
        offline();
        // Row 0 is the transfer, which opens the vehicle-trading detail.
        tapRow(list, 0);
        BillDetailVehicleTradingAvtivity transfer = next(BillDetailVehicleTradingAvtivity.class);
        MultipleStatusView status = transfer.findViewById(R.id.multiple_status_view);
        waitFor("the retry view", () -> status.getViewStatus() == MultipleStatusView.STATUS_ERROR);
        online();
        clickText(status, "点击重试");
        waitFor("the transfer", () -> text(transfer, R.id.tv_trade_amount).equals("300.00元"));
        assertEquals("车款支付", text(transfer, R.id.tv_trade_type));
        assertEquals("O1001", text(transfer, R.id.tv_out_trade_no));

        // the type filter: income only
        click(bills, R.id.rlyt_account_type);
        ListView types = (ListView) popup().findViewById(R.id.listview);
        // Position 1 in the type popup is income, which leaves only the recharge row.
        types.performItemClick(types.getChildAt(1), 1, 1);
        waitFor("the income bills", () -> rows(list) == 1 && shows(list, "+1,500.00"));
        tapRow(list, 0);
        BillDetailWithdrawAvtivity recharge = next(BillDetailWithdrawAvtivity.class);
        waitFor("the recharge", () -> text(recharge, R.id.tv_trade_amount).equals("1,500.00元"));
        assertEquals("充值", text(recharge, R.id.tv_trade_type));
        // The recharge was made with method 3 in userWith, and it shows as the transfer-slip
        // channel.
        assertEquals("转帐单", text(recharge, R.id.tv_trade_channel));

        click(wallet, R.id.llyt_frozen_amount);
        FrozenDetailListActivity frozen = next(FrozenDetailListActivity.class);
        RecyclerView frozenList = (RecyclerView) frozen.findViewById(R.id.rv_frozen_details);
        // The single freeze gives one frozen row, whose detail is the guarantee screen.
        waitForRows(frozenList, 1);
        tapRow(frozenList, 0);
        FrozenDetailGuaranteeAvtivity guarantee = next(FrozenDetailGuaranteeAvtivity.class);
        waitFor("the frozen item", () -> text(guarantee, R.id.tv_amount).equals("200.00元"));
        assertEquals("保证金", text(guarantee, R.id.tv_type));
        assertEquals("O1002", text(guarantee, R.id.tv_out_trade_no));
    }

    @Test
    public void withdrawToAlipayFreezesTheAmount() {
        userWith("13800000049", "1500");
        WalletActivity wallet = openWallet("13800000049");
        click(wallet, R.id.tv_withdraw);
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        // The available amount equals the recharged 1500, as nothing is frozen yet.
        assertEquals("1,500.00", text(withdraw, R.id.tv_available_amount));
        pickNewAlipay(withdraw, "张三", "zhangsan@example.com");
        assertTrue(text(withdraw, R.id.tv_bank_info).contains("zhangsan@example.com"));

        type(withdraw, R.id.et_withdraw_amount, "200");
        requestCode(withdraw);
        // The code is read from the store under the WITHDRAW type that the request recorded for
        // this phone.
        type(withdraw, R.id.et_code, server.store.sms("13800000049", "WITHDRAW"));
        click(withdraw, R.id.btn_apply_withdraw);
        WithdrawDetailsActivity details = nextOf(WithdrawDetailsActivity.class);
        waitFor("the withdrawal", () -> text(details, R.id.tv_withdraw_amount).equals("200.00"));
        assertEquals("提现", text(details, R.id.tv_withdraw_type));
        assertEquals("支付宝 zhangsan@example.com", text(details, R.id.tv_withdraw_bank));

        // the wallet reloads: the amount left the balance and is frozen
        waitFor("the wallet", () -> text(wallet, R.id.tv_balance).equals("1,300.00"));
        assertEquals("200.00", text(wallet, R.id.tv_frozen_amount));

        click(wallet, R.id.llyt_account_details);
        RecyclerView bills = (RecyclerView) next(AccountDetailsAcitvity.class).findViewById(R.id.recycler_view);
        waitForRows(bills, 2);
        // The withdrawal adds a -200.00 bill beside the recharge, and row 0 opens its withdrawal
        // detail.
        assertTrue(shows(bills, "-200.00"));
        tapRow(bills, 0);
        BillDetailWithdrawAvtivity bill = next(BillDetailWithdrawAvtivity.class);
        waitFor("the withdrawal bill", () -> text(bill, R.id.tv_trade_amount).equals("200.00元"));
        assertEquals("提现", text(bill, R.id.tv_trade_type));

        click(wallet, R.id.llyt_frozen_amount);
        RecyclerView frozen = (RecyclerView) next(FrozenDetailListActivity.class).findViewById(R.id.rv_frozen_details);
        // The withdrawal is also the only frozen item, shown with its receiving account.
        waitForRows(frozen, 1);
        tapRow(frozen, 0);
        FrozenDetailWithdrawAvtivity item = next(FrozenDetailWithdrawAvtivity.class);
        waitFor("the frozen withdrawal", () -> text(item, R.id.tv_withdraw_amount).equals("200.00元"));
        assertEquals("支付宝 zhangsan@example.com", text(item, R.id.tv_withdraw_bank_name));
    }

    @Test
    public void withdrawalsBeyondTheBalanceOrWithAWrongCodeAreRefused() {
        String uid = userWith("13800000050", "100.01");
        click(openWallet("13800000050"), R.id.tv_withdraw);
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        type(withdraw, R.id.et_withdraw_amount, "80");
        click(withdraw, R.id.btn_get_code);
        // Requesting a code with no receiving account is refused, even for an amount within the
        // balance.
        assertTrue("请添加银行卡！", toasted("请添加银行卡！"));
        pickNewAlipay(withdraw, "王五", "wangwu@example.com");

        type(withdraw, R.id.et_withdraw_amount, "500");
        click(withdraw, R.id.btn_get_code);
        assertTrue("单笔提现金额不能超过可用余额！", toasted("单笔提现金额不能超过可用余额！"));
        // Gives any code request time to reach the server before checking that none was stored for
        // this over-balance amount.
        idleFor(500);
        assertNull(server.store.sms("13800000050", "WITHDRAW"));

        // The whole balance may be withdrawn.
        type(withdraw, R.id.et_withdraw_amount, "100.01");
        // The available amount shows the exact balance, 100.01, which is the amount just typed.
        assertEquals("100.01", text(withdraw, R.id.tv_available_amount));
        requestCode(withdraw);
        // A code other than the one sent is refused by the server with a toast.
        type(withdraw, R.id.et_code, "000000");
        click(withdraw, R.id.btn_apply_withdraw);
        waitFor("the wrong code refused", () -> toasted("验证码错误"));

        // the amount raised after the code was sent: the server holds to the balance
        type(withdraw, R.id.et_withdraw_amount, "150");
        type(withdraw, R.id.et_code, server.store.sms("13800000050", "WITHDRAW"));
        click(withdraw, R.id.btn_apply_withdraw);
        waitFor("the amount refused", () -> toasted("单笔提现金额不能超过可用余额"));
        // compareTo ignores scale, so 100.01 and 100.010 count as equal; the stored balance is
        // read through its string form to build the BigDecimal.
        assertEquals(0, new BigDecimal("100.01").compareTo(
                new BigDecimal(String.valueOf(WalletRoutes.account(server.store, uid).get("balance")))));
        // No freeze was written, so neither refused attempt moved any money.
        assertTrue(server.store.table("walletFreeze").isEmpty());
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void bankCardIsAddedEditedAndDeleted() {
        String uid = userWith("13800000051", null);
        click(openWallet("13800000051"), R.id.tv_acount_setting);
        ReceiptSettingActivity accounts = next(ReceiptSettingActivity.class);
        ListView list = (ListView) accounts.findViewById(R.id.lv_receipt_setting);
        // The list shows one child before any account exists, and each added account adds one
        // more.
        waitFor("the list", () -> list.getChildCount() == 1);
        click(accounts, R.id.tv_add_acount);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "银行账户");
        BankAccountInfoActivity card = next(BankAccountInfoActivity.class);
        // Saving an empty form is refused first on the account name.
        click(card, R.id.btn_sure);
        assertTrue("账户名为空", toasted("账户名为空"));
        type(card, R.id.et_account_name, "李四");
        type(card, R.id.et_bank_account, "6222020012345678");
        type(card, R.id.et_branch_name, "南京分行");
        click(card, R.id.rlyt_bank_name);
        SelectBankActivity banks = next(SelectBankActivity.class);
        RecyclerView bankList = (RecyclerView) banks.findViewById(R.id.rv_frozen_details);
        waitForRows(bankList, 6);
        // Row index 4 is the fifth bank; it is saved with bankId 5 as a long and its name shows on
        // the form.
        tapRow(bankList, 4);
        returnResult(banks, card);
        assertEquals("招商银行", text(card, R.id.tv_bank_name));
        click(card, R.id.btn_sure);
        waitFor("the card listed", () -> card.isFinishing() && list.getChildCount() == 2);
        Map<String, Object> saved = server.store.find("bankcard", "uid", uid);
        assertEquals("6222020012345678", saved.get("account"));
        assertEquals(5L, saved.get("bankId"));
        assertEquals("南京分行", saved.get("subBank"));
        // In a list row the tv_bank_name view shows the account holder's name.
        assertEquals("李四", ((TextView) list.getChildAt(0).findViewById(R.id.tv_bank_name)).getText().toString());

        // edit: a bank that is not in the list, typed by hand
        list.getChildAt(0).findViewById(R.id.rl_edit).performClick();
        BankAccountInfoActivity edit = next(BankAccountInfoActivity.class);
        assertEquals("招商银行", text(edit, R.id.tv_bank_name));
        click(edit, R.id.rlyt_bank_name);
        SelectBankActivity banks2 = next(SelectBankActivity.class);
        RecyclerView bankList2 = (RecyclerView) banks2.findViewById(R.id.rv_frozen_details);
        waitForRows(bankList2, 6);
        // The row for other banks opens a screen for typing the bank name; an empty name is
        // refused.
        clickText(bankList2, "其它");
        ImputBankActivity typed = next(ImputBankActivity.class);
        click(typed, R.id.btn_nav_right);
        assertTrue("输入的银行为空!", toasted("输入的银行为空!"));
        type(typed, R.id.et_custom_model, "南京银行");
        click(typed, R.id.btn_nav_right);
        returnResult(typed, banks2);
        // Results go back from the typed-bank screen to the bank list, then to the edit form.
        returnResult(banks2, edit);
        click(edit, R.id.btn_sure);
        waitFor("the card edited", () -> edit.isFinishing() && "南京银行".equals(saved.get("bank")));
        // A hand-typed bank is saved with bankId 0 and its typed name.
        assertEquals(0L, saved.get("bankId"));

        list.getChildAt(0).findViewById(R.id.rl_delete).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        waitFor("the card deleted", () -> list.getChildCount() == 1);
        // Confirming the delete removes the store record, and the list goes back to its single
        // child.
        assertNull(server.store.find("bankcard", "uid", uid));
    }

    @Test
    public void alipayAccountIsEdited() {
        String uid = userWith("13800000052", null);
        click(openWallet("13800000052"), R.id.tv_acount_setting);
        ReceiptSettingActivity accounts = next(ReceiptSettingActivity.class);
        ListView list = (ListView) accounts.findViewById(R.id.lv_receipt_setting);
        addAlipay(accounts, "赵六", "zhaoliu@example.com");
        list.getChildAt(0).findViewById(R.id.rl_edit).performClick();
        AlipayAcountActivity edit = next(AlipayAcountActivity.class);
        assertEquals("zhaoliu@example.com", text(edit, R.id.ed_acount));
        // An emptied account number is refused, and the screen stays open.
        type(edit, R.id.ed_acount, "");
        click(edit, R.id.btn_complete);
        assertTrue("请填写账户号", toasted("请填写账户号"));
        type(edit, R.id.ed_acount, "13900000052");
        click(edit, R.id.btn_complete);
        waitFor("the account edited", () -> edit.isFinishing()
                && "13900000052".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_bank_number)).getText().toString()));
        // The edited account number replaces the old one in both the list row and the store.
        assertEquals("13900000052", server.store.find("bankcard", "uid", uid).get("account"));
    }

    // ---- helpers ----

    /** A user the platform holds, with money it credited (a recharge by transfer slip) when amount is given. */
    private String userWith(String phone, String amount) {
        String uid = (String) account(phone, PWD).get("uid");
        // A null amount leaves the wallet empty. Otherwise the amount is recharged with method 3,
        // which the bill detail shows as a transfer slip.
        if (amount != null) WalletRoutes.recharge(server.store, uid, new BigDecimal(amount), 3);
        return uid;
    }

    /** Signs in and opens the wallet from the me tab; waits for the amounts. */
    private WalletActivity openWallet(String phone) {
        MainActivity main = signIn(phone, PWD);
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        // Tab index 4 is the me tab; the wallet entry is only found once that tab's content is
        // built.
        tabs.getChildTabViewAt(4).performClick();
        waitFor("the me tab", () -> main.findViewById(R.id.cbv_wallet) != null);
        click(main, R.id.cbv_wallet);
        WalletActivity wallet = nextOf(WalletActivity.class);
        // A non-empty balance means the wallet's amounts have come back from the server.
        waitFor("the amounts", () -> !text(wallet, R.id.tv_balance).isEmpty());
        return wallet;
    }

    /** From the withdraw screen: the account picker, a new Alipay account added there, and picked. */
    private void pickNewAlipay(WithdrawActivity withdraw, String name, String account) {
        click(withdraw, R.id.rlyt_add_bank_card);
        ReceiptSettingActivity picker = next(ReceiptSettingActivity.class);
        addAlipay(picker, name, account);
        ListView list = (ListView) picker.findViewById(R.id.lv_receipt_setting);
        // Row 0 is the account just added; picking a row finishes the picker, asserted before its
        // result is handed to the withdraw screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        returnResult(picker, withdraw);
    }

    /** On the receiving accounts screen: add an Alipay account; waits until the list shows it. */
    private void addAlipay(ReceiptSettingActivity accounts, String name, String account) {
        ListView list = (ListView) accounts.findViewById(R.id.lv_receipt_setting);
        waitFor("the list", () -> list.getChildCount() >= 1);
        // Counting children beforehand lets the wait work whatever the list held: with one child
        // before, it waits for two.
        int before = list.getChildCount();
        click(accounts, R.id.tv_add_acount);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付宝");
        AlipayAcountActivity alipay = next(AlipayAcountActivity.class);
        type(alipay, R.id.et_name, name);
        type(alipay, R.id.ed_acount, account);
        click(alipay, R.id.btn_complete);
        waitFor("the account listed", () -> alipay.isFinishing() && list.getChildCount() == before + 1);
    }

    /** Asks for the SMS code and waits until the screen says it was sent. */
    private void requestCode(WithdrawActivity withdraw) {
        click(withdraw, R.id.btn_get_code);
        // The tip text changes only after the server accepts the request, so the code is in the
        // store once the wait ends.
        waitFor("the SMS code", () -> text(withdraw, R.id.tv_code_tip).startsWith("验证码已发送"));
    }

    private void waitForRows(RecyclerView list, int n) {
        waitFor(n + " rows", () -> rows(list) == n);
    }

    private int rows(RecyclerView list) {
        // Counts the adapter's data list rather than laid-out children, so rows off screen still
        // count.
        return ((BaseRecyclerAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private boolean shows(View root, String s) {
        return findText(root, s) != null;
    }
}
