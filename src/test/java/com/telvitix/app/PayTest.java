/*
 * Tests of the buyer paying his deposit once the seller has confirmed the order. Every test starts
 * from toPay, which confirms as the seller and then opens the order as the buyer until it waits
 * for his payment; from there PayActivity offers the wallet, Alipay and a remittance sheet.
 * Results are checked on the detail screen's status and dialog and in the stub server's wallet,
 * "payment" and "transferSheet" data.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.ListView;

import com.telvitix.app.activity.MyOrderDetailsActivity;
import com.telvitix.app.activity.PayActivity;
import com.telvitix.app.activity.RemittanceActivity;
import com.telvitix.app.activity.wallet.BalancePaymentActivity;
import com.telvitix.app.view.PrivateUploadGridLayout;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadView;
import com.telvitix.stub.WalletRoutes;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/** The buyer pays his deposit from his wallet, through Alipay, or by a bank remittance. */
public class PayTest extends OrderTestBase {

    /** The order the seller confirmed, opened by the buyer from his buy list. */
    private MyOrderDetailsActivity toPay(Map<String, Object> seller, Map<String, Object> order) {
        // The seller's confirmation is what moves the order to waiting for the buyer's payment.
        acted(seller, order, "/order/confirmOrder/");
        MyOrderDetailsActivity detail = openOrder("13800000001", "secret1", 0, order);
        showsStatus(detail, "待买家支付");
        return detail;
    }

    @Test
    public void buyerPaysFromHisWalletWithAnSmsCode() {
        Map<String, Object> buyer = certified("13800000001", "secret1");
        Map<String, Object> seller = account("13800000002", "pw");
        Map<String, Object> order = ordered(buyer, seller);
        // Credited before the pay screen opens, so it shows a balance of ¥12,000.00.
        WalletRoutes.recharge(server.store, (String) buyer.get("uid"), new BigDecimal("12000"), 1);
        MyOrderDetailsActivity detail = toPay(seller, order);

        click(detail, R.id.btn_immediately_pay);
        PayActivity pay = next(PayActivity.class);
        waitFor("the balance", () -> "¥12,000.00".equals(text(pay, R.id.tv_balance)));
        click(pay, R.id.rlyt_balance_payment);
        BalancePaymentActivity balance = next(BalancePaymentActivity.class);
        // The amount due is the buyer deposit of 5000 that ordered seeds.
        assertEquals("¥5,000.00", text(balance, R.id.tv_payment_amount));
        assertEquals(order.get("orderId"), text(balance, R.id.tv_order_info));
        click(balance, R.id.btn_get_code);
        waitFor("the code sent", () -> text(balance, R.id.tv_code_tip).startsWith("验证码已发送至手机号"));
        // A wrong code first, to see it refused before the real one is used.
        type(balance, R.id.et_code, "000000");
        click(balance, R.id.btn_sure_payment);
        waitFor("the refusal", () -> toasted("验证码错误"));
        // The real code is read from the SMS the stub server stored for this phone.
        type(balance, R.id.et_code, server.store.sms("13800000001", "PAYMENT"));
        click(balance, R.id.btn_sure_payment);
        waitFor("the payment", () -> toasted("支付成功"));
        assertTrue(balance.isFinishing());
        // A successful payment closes both the balance screen and the pay screen.
        assertTrue(pay.isFinishing());

        // Once the buyer has paid, the order waits for the seller's deposit.
        showsStatus(detail, "待卖家支付");
        assertTrue(dialogSays("等待卖家支付担保金"));
        Map<String, Object> wallet = WalletRoutes.account(server.store, (String) buyer.get("uid"));
        // The wallet keeps 12000 - 5000 = 7000, and the 5000 paid is held as frozen.
        assertEquals(0, new BigDecimal("7000").compareTo((BigDecimal) wallet.get("balance")));
        assertEquals(0, new BigDecimal("5000").compareTo((BigDecimal) wallet.get("frozenAmount")));
        assertEquals(1, order.get("buyerHasPay"));
    }

    @Test
    public void alipayLeavesItUnpaidAndARemittanceWaitsForThePlatform() throws Exception {
        Map<String, Object> buyer = certified("13800000001", "secret1");
        Map<String, Object> seller = account("13800000002", "pw");
        MyOrderDetailsActivity detail = toPay(seller, ordered(buyer, seller));
        // The order row is fetched from the store here, after the confirmation.
        Map<String, Object> order = server.store.table("order").get(0);
        click(detail, R.id.btn_immediately_pay);
        PayActivity pay = next(PayActivity.class);

        // An empty wallet can't pay.
        waitFor("the balance", () -> "¥0.00（余额不足）".equals(text(pay, R.id.tv_balance)));
        click(pay, R.id.rlyt_balance_payment);
        assertTrue(toasted("余额不足"));

        // Alipay: the payment is signed, and the user comes back without paying.
        click(pay, R.id.rlyt_alipay_payment);
        waitFor("Alipay's answer", () -> toasted("支付已取消！"));
        // Choosing Alipay stores one payment record, yet cancelling leaves the order's status at
        // 20.
        assertEquals(1, server.store.table("payment").size());
        assertEquals(20, order.get("orderStatus"));

        // A bank remittance: the voucher's photo, then the sheet.
        click(pay, R.id.btn_upload_remittance);
        RemittanceActivity remit = next(RemittanceActivity.class);
        type(remit, R.id.et_remitter, "王先生");
        type(remit, R.id.et_remittance_amount, "5000");
        TobView bar = (TobView) remit.findViewById(R.id.tob_view);
        bar.getRightView().performClick();
        // Submitting before any voucher photo is refused.
        assertTrue(toasted("请至少上传一张汇款凭证照"));
        PrivateUploadGridLayout grid = (PrivateUploadGridLayout) remit.findViewById(R.id.upload_grid_layout);
        pickVoucher(remit, grid);
        // The upload is done once the first tile holds the uploaded image's address.
        waitFor("the voucher uploaded", () -> ((UploadView) grid.getChildAt(0)).getImgUrl() != null);
        bar.getRightView().performClick();
        waitFor("the sheet sent", () -> toasted("提交汇款凭证成功"));
        assertTrue(remit.isFinishing());

        showsStatus(detail, "买家到款确认中");
        assertTrue(dialogSays("等待平台确认到账金额"));
        Map<String, Object> sheet = server.store.table("transferSheet").get(0);
        assertEquals("王先生", sheet.get("fromAccountName"));
        List<?> photos = (List<?>) sheet.get("photos");
        assertEquals(1, photos.size());
        // The sheet names the photo by a file the stub server holds under /files/.
        assertNotNull(server.readFile("/files/" + photos.get(0)));
    }

    /** A photo of the Pictures folder, through the grid's add tile, 相册 and the image selector. */
    private void pickVoucher(RemittanceActivity remit, PrivateUploadGridLayout grid) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs may find the folder already there; the file is written either way.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "voucher.png"))) {
            // The photo has to exist in the Pictures folder for the image selector to list it.
            out.write(CertSteps.png());
        }
        // Without these permissions the grid's add tile would not open the picker.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The add tile is always the grid's last child.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        tapInDialog("相册");
        ImgSelActivity selector = nextOf(ImgSelActivity.class);
        // The file name's view sits two levels below the selector's list, so its grandparent is
        // the list to tap in.
        tapRow((ListView) find(selector, "voucher.png").getParent().getParent(), "voucher.png");
        // The confirm label counts the picks against the free slots; the add tile counts among the
        // children, hence the + 1: with a maximum of 8 and only the add tile, 8 - 1 + 1 = 8 gives
        // 确定(1/8).
        clickText(selector.getWindow().getDecorView(), "确定(1/" + (grid.getMaxNumber() - grid.getChildCount() + 1) + ")");
        // The selection goes back to the remittance screen as an activity result, which starts the
        // upload.
        returnResult(selector, remit);
    }
}
