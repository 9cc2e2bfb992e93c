/*
 * Shows a loan contract's page images in a vertical pager and, when the contract is waiting to be
 * signed, lets the user sign it with an SMS code. The contract data comes in through the intent
 * built by start, is read in getIntentData and drives initView. Signing runs in a fixed order: the
 * agreement checkbox must be ticked, requestVerifyCode asks the server to send a code, its first
 * success opens the code dialog, and that dialog's confirm calls signWithCode. The dialog
 * reference mDialog and the isSignDoing flag are shared across these callbacks, and a successful
 * signature posts UpdateLoanDetailEvent before the screen closes.
 */
package com.telvitix.app.activity.orderloans;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.event.UpdateLoanDetailEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.SignContractInfo;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.verticalviewpager.PhotoPagerAdapter;
import com.telvitix.app.view.verticalviewpager.VerticalViewPager;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sign_contract)
public class SignContractActivity extends BaseActivity {
    /**
     * Lower bounds for page scale and alpha in the pager transform; because both are 0.75, the
     * computed alpha always equals the scale factor.
     */
    private static final float MIN_SCALE = 0.75f;
    private static final float MIN_ALPHA = 0.75f;
    @ViewInject(R.id.tob_view)
    private TobView tobView;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;
    @ViewInject(R.id.btn_sign)
    private Button signButton;
    @ViewInject(R.id.vertical_view_pager)
    private VerticalViewPager verticalViewPager;
    @ViewInject(R.id.tv_contract)
    private TextView tvContract;
    @ViewInject(R.id.cb_check)
    private CheckBox cbCheck;
    /**
     * Both come from the intent; together with the contract status, type decides whether the
     * signing controls are shown.
     */
    private long loanId;
    private int type;
    /**
     * Deserialized from the intent; initView reads it without a null check, so the extra must be
     * present.
     */
    private SignContractInfo mSignContractInfo;
    private int times = 0;
    /**
     * The open code dialog, or null when none is open; requestVerifyCode reuses it and
     * signWithCode reads its confirm view.
     */
    private Dialog mDialog;
    /**
     * Set while a sign request is in flight, so repeated confirms in the dialog do not send a
     * second request.
     */
    private boolean isSignDoing = false;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        loanId = getIntent().getLongExtra("loanId", 0);
        type = getIntent().getIntExtra("type", 0);
        mSignContractInfo = (SignContractInfo) getIntent().getSerializableExtra("signContractInfo");
    }

    @Override
    protected void initView() {
        tvContract.setText(SpanUtil.highlightText("已阅《数字证书服务协议》同意已电子签名的方式签订电子合同", "", 2, 12, this));
        if (type == 1) {
            tobView.setTitle("");
        } else if (type == 2) {
            tobView.setTitle("");
        }
        // Both branches test status 5, so the controls show only when type is 1 or 2 and the
        // status is 5; any other type, such as the default 0 from a missing extra, hides them.
        if ((type == 1 && mSignContractInfo.getStatus() == 5) || (type == 2 && mSignContractInfo.getStatus() == 5)) {
            signButton.setVisibility(View.VISIBLE);
            tvContract.setVisibility(View.VISIBLE);
            cbCheck.setVisibility(View.VISIBLE);
        } else {
            signButton.setVisibility(View.GONE);
            tvContract.setVisibility(View.GONE);
            cbCheck.setVisibility(View.GONE);
        }
        // The snapshot URL field is a comma-separated list; each piece becomes one pager page, in
        // order.
        String[] array = mSignContractInfo.getSnapUrl().split(",");
        verticalViewPager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager(), array));
        verticalViewPager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(android.R.color.holo_green_dark)));
        // Pages are transformed by their offset from the centre: position 0 is the current page,
        // -1 and 1 are one full page away, and anything beyond that is hidden with alpha 0.
        verticalViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                int pageWidth = view.getWidth();
                int pageHeight = view.getHeight();
                if (position < -1) { // [-Infinity,-1)
// This page is way off-screen to the left.
                    view.setAlpha(0);
                } else if (position <= 1) { // [-1,1]
// Modify the default slide transition to shrink the page as well
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    // Worked example: at position 0.2 the scale is max(0.75, 0.8) = 0.8, and on a
                    // 1000 by 600 page vertMargin is 100 and horzMargin is 60. From an absolute
                    // position of 0.25 outward, the scale stays clamped at 0.75.
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    // Negative positions are shifted by vertMargin minus half of horzMargin, and
                    // positive ones by the same amount negated; for position -0.2 in the example
                    // above that is 100 - 30 = 70 pixels.
                    if (position < 0) {
                        view.setTranslationY(vertMargin - horzMargin / 2);
                    } else {
                        view.setTranslationY(-vertMargin + horzMargin / 2);
                    }
// Scale the page down (between MIN_SCALE and 1)
                    view.setScaleX(scaleFactor);
                    // With MIN_ALPHA equal to MIN_SCALE, the alpha set next reduces to the scale
                    // factor: 0.75 + (0.8 - 0.75) / 0.25 * 0.25 = 0.8.
                    view.setScaleY(scaleFactor);
// Fade the page relative to its size.
                    view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
                } else { // (1,+Infinity]
// This page is way off-screen to the right.
                    view.setAlpha(0);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Tapping the agreement text opens the agreement page in WebViewActivity.
        tvContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(SignContractActivity.this, "http://m.carloan.example/digitalCertificateServiceProtocol.html");
            }
        });
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                PhoneUtils.confirmAndDial(SignContractActivity.this, "");

            }
        });

        // The checkbox is the only gate before a code is requested; an unticked box shows a toast
        // and stops.
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbCheck.isChecked()) {
                    ToastHelper.getInstance().showCustomToast("");
                    return;
                }
                requestVerifyCode();

            }
        });

    }

    /**
     * Opens the code-entry dialog for the phone number returned by the code request and keeps it
     * in mDialog for the later steps.
     */
    private void showVerifyDialog(String phoneNum) {
        mDialog = DialogUtils.showGetCodeDialog(SignContractActivity.this, phoneNum, new DialogUtils.GetCodeListener() {
            // Because mDialog is set at this point, requestVerifyCode only updates the tip text
            // and does not open a second dialog.
            @Override
            public void onGetCodeClick() {
                //request server
                requestVerifyCode();
            }

            // Ignored while isSignDoing is set, so a double tap during the request sends only one
            // signature.
            @Override
            public void onCodeConfirm(String code) {
                if (!isSignDoing) {
                    signWithCode(code);
                }
            }

            // Clearing mDialog on cancel makes the next code request open a fresh dialog, and
            // tells the signing success path there is nothing to dismiss.
            @Override
            public void onCancel4() {
                mDialog = null;
            }
        });
    }

    /**
     * Sends the code together with the contract id and PDF URL. It needs mDialog to be set,
     * because it greys out the dialog's confirm view, so it is reached through the dialog's
     * confirm callback. The loading view and the confirm view are restored in onFinished whether
     * the request succeeds or fails.
     */
    public void signWithCode(String code) {
        statusView.showLoading();
        isSignDoing = true;
        // Kept final so that onFinished restores this same view even if mDialog is cleared in the
        // meantime.
        final TextView tvRight = (TextView) mDialog.findViewById(R.id.tv_right);
        tvRight.setBackgroundColor(ContextCompat.getColor(SignContractActivity.this, R.color.color_999999));
        tvRight.setText("");
        ApiRequests.signBmsLoan(mSignContractInfo.getId(), code, mSignContractInfo.getPdfUrl(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The user may have cancelled the code dialog while the request was on its way.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Listeners of UpdateLoanDetailEvent can refresh the loan detail before this
                // screen closes.
                EventBus.getDefault().post(new UpdateLoanDetailEvent());
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after both success and error, so after a failure the flag resets and
                // another confirm becomes possible.
                isSignDoing = false;
                tvRight.setText("");
                tvRight.setTextColor(ContextCompat.getColor(SignContractActivity.this, android.R.color.white));
                tvRight.setBackgroundResource(R.drawable.bg_custom_dialog_bottom_right_tv);
                statusView.showContent();

            }
        });
    }

    /**
     * Shows the loading view and asks the server to send a code; the reply string is used as the
     * phone number the code was sent to. onFinished also hides the loading view, so it clears even
     * when the request fails.
     */
    public void requestVerifyCode() {
        statusView.showLoading();
        ApiRequests.sendBmsMsg(new HttpCallback() {
            @Override
            public void onSuccess(String phone) {
                super.onSuccess(phone);
                // A null mDialog means no dialog has been opened yet or the last one was
                // cancelled, so a new one is shown; otherwise the open dialog's tip line is
                // updated with the number.
                if (mDialog == null) {
                    showVerifyDialog(phone);
                } else {
                    TextView tvCode = (TextView) mDialog.findViewById(R.id.tv_code_tip);
                    tvCode.setText("*验证码已发送至手机" + phone);
                }
                statusView.showContent();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    /**
     * The extra keys here must match those read in getIntentData; signContractInfo is passed as a
     * Serializable.
     */
    public static void start(Context context, long loanId, int pageType, SignContractInfo signContractInfo) {
        Intent intent = new Intent(context, SignContractActivity.class);
        intent.putExtra("loanId", loanId);
        intent.putExtra("type", pageType);
        intent.putExtra("signContractInfo", signContractInfo);
        context.startActivity(intent);
    }
}
