/*
 * Shows the detail page for one loan order. It reads the loan id from the launching intent, then
 * requests the order detail and the sale contract as two separate server calls. The detail
 * response stores loanInfo and calls updateStatusView, which runs the per-section update methods.
 * The contract response stores saleContract and redraws the contract section and the sign button,
 * so the two responses can arrive in either order. Pull-to-refresh and UpdateLoanDetailEvent
 * repeat both requests. Rows and buttons open other screens for contract signing, payment proof
 * upload, loan, settlement and logistics details.
 */
package com.telvitix.app.activity.orderloans;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.LoanInfo;
import com.telvitix.app.event.UpdateLoanDetailEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.SignContractInfo;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.CommonDialog;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_loans_details)
public class OrderLoanDetailsActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView multipleStatusView;
    //基本信息
    @ViewInject(R.id.tv_order_status)
    private TextView tvOrderStatus;
    @ViewInject(R.id.tv_order_status_tip)
    private TextView tvOrderStatusTip;
    @ViewInject(R.id.iv_order_status_img)
    private ImageView ivOrderStatusImg;
    @ViewInject(R.id.tv_contract_amount)
    private TextView tvContractAmount;
    @ViewInject(R.id.tv_remark)
    private TextView tvRemark;
    //交易信息
    @ViewInject(R.id.llyt_transaction_info)
    private LinearLayout llytTransactionInfo;
    @ViewInject(R.id.tv_car_series)
    private TextView tvCarSeries;
    @ViewInject(R.id.tv_car_category)
    private TextView tvCarCategory;
    @ViewInject(R.id.tv_guide_price)
    private TextView tvGuidePrice;
    @ViewInject(R.id.tv_color)
    private TextView tvColor;
    @ViewInject(R.id.tv_loan_amount)
    private TextView tvLoanAmount;
    @ViewInject(R.id.tv_down_payment)
    private TextView tvDownPayment;
    //合同信息
    @ViewInject(R.id.llyt_contract_info)
    private LinearLayout llytContractInfo;
    @ViewInject(R.id.rlyt_sale_contract_status)
    private RelativeLayout rlytSaleContractStatus;
    @ViewInject(R.id.tv_sale_contract_status)
    private TextView tvSaleContractStatus;
    @ViewInject(R.id.rlyt_service_contract_status)
    private RelativeLayout rlytServiceContractStatus;
    @ViewInject(R.id.tv_service_contract_status)
    private TextView tvServiceContractStatus;
    //资金方信息
    @ViewInject(R.id.llyt_fund_info)
    private LinearLayout llytFundInfo;
    @ViewInject(R.id.rlyt_loan_info)
    private RelativeLayout rlytLoanInfo;
    @ViewInject(R.id.rlyt_settlement_info)
    private RelativeLayout rlytSettlementInfo;
    //物流信息
    @ViewInject(R.id.llyt_logistics_info)
    private LinearLayout llytLogisticsInfo;
    @ViewInject(R.id.rlyt_logistics_detail)
    private RelativeLayout rlytLogisticsDetail;
    //撤单信息
    @ViewInject(R.id.llyt_cancel_info)
    private LinearLayout llytCancelInfo;
    @ViewInject(R.id.tv_cancel_reason)
    private TextView tvCancelReason;
    //审核不通过信息
    @ViewInject(R.id.llyt_audit_info)
    private LinearLayout llytAuditInfo;
    @ViewInject(R.id.tv_denial_reason)
    private TextView tvDenialReason;
    //订单关闭信息
    @ViewInject(R.id.llyt_close_info)
    private LinearLayout llytCloseInfo;
    @ViewInject(R.id.tv_close_reason)
    private TextView tvCloseReason;
    @ViewInject(R.id.tv_close_remark)
    private TextView tvCloseRemark;
    //订单完成信息
    @ViewInject(R.id.llyt_complete_info)
    private LinearLayout llytCompleteInfo;
    @ViewInject(R.id.tv_complete_type)
    private TextView tvCompleteType;
    @ViewInject(R.id.tv_complete_remark)
    private TextView tvCompleteRemark;
    //订单编号信息
    @ViewInject(R.id.tv_padding_order_no)
    private TextView tvPaddingOrderNo;
    @ViewInject(R.id.tv_apply_time)
    private TextView tvApplyTime;
    @ViewInject(R.id.tv_update_time)
    private TextView tvUpdateTime;
    @ViewInject(R.id.btn_operate)
    private Button btnOperate;
    //上传凭证按钮
    @ViewInject(R.id.btn_upload)
    private Button btnUpload;

    //--------------------数据---------------------
    private LoanInfo loanInfo;//订单详情信息
    //合同的数据
    private SignContractInfo saleContract;
    private SignContractInfo serviceContract;

    /**
     * Read from the "loanId" extra in getIntentData. It is 0 when the extra is missing, and every
     * server request and screen start in this class passes it on.
     */
    private long loanId;
    /**
     * Type code passed to UploadDocumentsActivity when the order status is 5. Any other status
     * sends lastPaymentType (2) instead; see the upload click handler in initListener.
     */
    private int firstPaymentType = 1;//上传首付凭证
    private int lastPaymentType = 2;//上传尾款凭证

    @Override
    protected void initView() {
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // the icon's minimum size first; without them the phone icon would not show.
        tobView.getRightView().setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_phone_orange);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tobView.getRightView().setCompoundDrawables(drawable, null, null, null);
        // Measures the refresh layout before its first layout pass so the spinner turned on next
        // can appear at once. It is turned off in loadLoanDetail's onFinished, because the first
        // load is made with isRefresh true.
        swipeRefreshLayout.measure(0, 0);
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected void initData() {
        // Both loads use refresh mode, so the spinner started in initView is the only loading
        // indicator and the full-screen loading view stays unused.
        loadLoanDetail(true);
        loadSignContract();
    }

    /**
     * 刷新进度显示状态
     */
    public void updateStatusView() {
        // Set before the switch so every status that does not override it keeps this consultation
        // hint. Only status 1 replaces it.
        tvOrderStatusTip.setText("如有疑问，请电话咨询业务人员");
        // loanInfo is set only by a successful detail response. A status outside 1 to 13 leaves
        // the previous title and image in place.
        switch (loanInfo.getStatus()) {
            case 1://待确认
                tvOrderStatus.setText("待确认");
                ivOrderStatusImg.setImageResource(R.mipmap.image_done);
                tvOrderStatusTip.setText("业务员将会联系您垫资，请保持电话通畅");
                break;
            case 2://待初审
                tvOrderStatus.setText("待初审");
                ivOrderStatusImg.setImageResource(R.mipmap.image_done);
                break;
            case 3://待签合同
                tvOrderStatus.setText("待签合同");
                ivOrderStatusImg.setImageResource(R.mipmap.image_done);
                break;
            case 4://审核中
                tvOrderStatus.setText("审核中");
                ivOrderStatusImg.setImageResource(R.mipmap.image_determine);
                break;
            case 5://待付首款
                tvOrderStatus.setText("待付首款");
                ivOrderStatusImg.setImageResource(R.mipmap.image_done);
                // The null check comes first because comparing a null Integer with == 1 would
                // unbox and throw. With first-payment sub-status 1 or 3 the title changes to the
                // awaiting-review wording; a null or any other value keeps the plain status 5
                // title.
                if (loanInfo.getFirstMoneyStatus() != null) {
                    if (loanInfo.getFirstMoneyStatus() == 1 || loanInfo.getFirstMoneyStatus() == 3) {
                        tvOrderStatus.setText("首款待审核");
                    }
                }
                break;
            case 6://待验车
                tvOrderStatus.setText("待验车");
                ivOrderStatusImg.setImageResource(R.mipmap.image_done);
                break;
            case 7://待打款
                tvOrderStatus.setText("待打款");
                ivOrderStatusImg.setImageResource(R.mipmap.image_done);
                break;
            case 8://待结算
                tvOrderStatus.setText("待结算");
                ivOrderStatusImg.setImageResource(R.mipmap.image_done);
                break;
            case 9://待付尾款
                tvOrderStatus.setText("待付尾款");
                ivOrderStatusImg.setImageResource(R.mipmap.image_repayments);
                // Same rule as status 5, but driven by the final-payment sub-status: 1 or 3
                // switches to the awaiting-review title.
                if (loanInfo.getLastMoneyStatus() != null) {
                    if (loanInfo.getLastMoneyStatus() == 1 || loanInfo.getLastMoneyStatus() == 3) {
                        tvOrderStatus.setText("尾款待审核");
                    }
                }
                break;
            case 10://待提车
                tvOrderStatus.setText("待提车");
                ivOrderStatusImg.setImageResource(R.mipmap.image_finnish);
                break;
            case 11://已完成
                tvOrderStatus.setText("已完成");
                ivOrderStatusImg.setImageResource(R.mipmap.image_close);
                break;
            case 12:
                tvOrderStatus.setText("审核不通过");
                ivOrderStatusImg.setImageResource(R.mipmap.image_close);
                break;
            case 13://订单关闭
                tvOrderStatus.setText("已关闭");
                ivOrderStatusImg.setImageResource(R.mipmap.image_close);
                break;
        }
        String contractAmount = PriceDisplayUtils.formatPrice(loanInfo.getContractAmount());
        // Only the digits are colored. The span runs from 0 to the formatted amount's length, so
        // the appended "元" falls outside it. For example, a formatted amount of 8 characters gets
        // the span over 0..8, and the unit at index 8 keeps the default color.
        Spannable spanableContractAmount = SpanUtil.createColorSpan(
                contractAmount + "元",
                "#ff6c00",
                0,
                String.valueOf(contractAmount).length(),
                this);
        tvContractAmount.setText(spanableContractAmount);
        tvRemark.setText(loanInfo.getAppRemark());

        // Each section method below reads loanInfo. The contract section is not redrawn here; it
        // is redrawn only from the contract response. updateSignButton uses whatever saleContract
        // is stored at this moment, which is null before the contract arrives.
        this.updateTransactionInfo();
        this.updateFundInfo();
        this.updateLogisticsInfo();
        this.updateAuditInfo();
        this.updateCloseInfo();
        this.updateCompleteInfo();
        this.updateTimeInfo();
        this.updateSignButton();
        this.updateUploadButton();
    }

    /**
     * 刷新上传凭证按钮
     */
    public void updateUploadButton() {
        // Only statuses 5 and 9 touch the button; other statuses change neither its text nor its
        // visibility. For the current stage's sub-status, 1, 3 or 4 hide the button, and any other
        // value shows it. For example, status 9 with final-payment sub-status 2 shows the
        // final-payment text with the button visible.
        if (loanInfo.getStatus() == 5) {
            btnUpload.setText("上传首付款凭证");
            // When the helper reports the sub-status as empty, the button is shown, so a stage
            // with no upload recorded yet offers the upload.
            if (!EmptyCheckUtils.isEmptyObject(loanInfo.getFirstMoneyStatus())) {
                if (loanInfo.getFirstMoneyStatus() == 1 || loanInfo.getFirstMoneyStatus() == 3 || loanInfo.getFirstMoneyStatus() == 4) {
                    btnUpload.setVisibility(View.GONE);
                } else {
                    btnUpload.setVisibility(View.VISIBLE);
                }
            } else {
                btnUpload.setVisibility(View.VISIBLE);
            }
        } else if (loanInfo.getStatus() == 9) {
            btnUpload.setText("上传付尾款凭证");
            if (!EmptyCheckUtils.isEmptyObject(loanInfo.getLastMoneyStatus())) {
                if (loanInfo.getLastMoneyStatus() == 1 || loanInfo.getLastMoneyStatus() == 3 || loanInfo.getLastMoneyStatus() == 4) {
                    btnUpload.setVisibility(View.GONE);
                } else {
                    btnUpload.setVisibility(View.VISIBLE);
                }
            } else {
                btnUpload.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 申请信息，在订单申请提交成功后或者初审被拒绝时显示
     */
    public void updateTransactionInfo() {
        // && binds tighter than ||, so this reads as (status 2 through 10 and a non-empty category
        // name) or status 12. Status 12 shows the block even with an empty category, while status
        // 5 with an empty category hides it.
        if (loanInfo.getStatus() >= 2 && loanInfo.getStatus() <= 10 && !TextUtils.isEmpty(loanInfo.getCategoryName()) || loanInfo.getStatus() == 12) {
            llytTransactionInfo.setVisibility(View.VISIBLE);
            tvCarSeries.setText(loanInfo.getSeriesName());
            tvCarCategory.setText(loanInfo.getCategoryName());
            tvGuidePrice.setText(PriceDisplayUtils.formatPrice(loanInfo.getGuidePrice()) + "元");
            tvColor.setText(loanInfo.getOuterColor() + "/" + loanInfo.getInnerColor());
            // The loan amount and the deposit are written only when present. A null value leaves
            // the text from the previous render in place.
            if (loanInfo.getLoanAmount() != null) {
                tvLoanAmount.setText(PriceDisplayUtils.formatPrice(loanInfo.getLoanAmount()) + "元");
            }
            //这里是首付，字段对应的是deposit
            if (loanInfo.getDeposit() != null) {
                tvDownPayment.setText(PriceDisplayUtils.formatPrice(loanInfo.getDeposit()) + "元");
            }
        } else {
            llytTransactionInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 合同信息
     */
    public void updateContractInfo() {
        // The whole block, including the service row, shows only when the sale contract exists and
        // its status is 5 (awaiting signature) or 6 (signed). If the sale contract does not
        // qualify, the block is hidden regardless of the service contract.
        if (saleContract != null && (saleContract.getStatus() == 5 || saleContract.getStatus() == 6)) {
            llytContractInfo.setVisibility(View.VISIBLE);
            //sale
            if (saleContract != null && (saleContract.getStatus() == 5 || saleContract.getStatus() == 6)) {
                rlytSaleContractStatus.setVisibility(View.VISIBLE);
                if (saleContract.getStatus() == 5) {
                    tvSaleContractStatus.setText("待签订");
                }
                if (saleContract.getStatus() == 6) {
                    tvSaleContractStatus.setText("已签订");
                }
                // The listener is replaced on every redraw and reads the saleContract field when
                // clicked. Type 1 marks the sale contract, the same type used in
                // loadSignContract's request.
                rlytSaleContractStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SignContractActivity.start(OrderLoanDetailsActivity.this, loanInfo.getId().intValue(), 1, saleContract);
                    }
                });
            } else {
                rlytSaleContractStatus.setVisibility(View.GONE);
            }
            //service
            if (serviceContract != null && (serviceContract.getStatus() == 5 || serviceContract.getStatus() == 6)) {
                rlytServiceContractStatus.setVisibility(View.VISIBLE);
                if (serviceContract.getStatus() == 5) {
                    tvServiceContractStatus.setText("待签订");
                }
                if (serviceContract.getStatus() == 6) {
                    tvServiceContractStatus.setText("已签订");
                }
                rlytServiceContractStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 2 marks the service contract for SignContractActivity. The loan id
                        // is narrowed from Long with intValue.
                        SignContractActivity.start(OrderLoanDetailsActivity.this, loanInfo.getId().intValue(), 2, serviceContract);
                    }
                });
            } else {
                rlytServiceContractStatus.setVisibility(View.GONE);
            }

        } else {
            llytContractInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 资金方信息
     */
    public void updateFundInfo() {
        //放款信息
        if (loanInfo.getStatus() == 9 || loanInfo.getStatus() == 10) {
            // Statuses 9 and 10 show the fund block with the disbursement row, which opens the
            // disbursement voucher and remark. Any other status hides the block here, before the
            // settlement check below runs.
            llytFundInfo.setVisibility(View.VISIBLE);
            rlytLoanInfo.setVisibility(View.VISIBLE);
            //跳转放款信息
            rlytLoanInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoanInformationActivity.start(OrderLoanDetailsActivity.this, loanInfo.getLoanVoucherUrl(), loanInfo.getLoanRemark());
                }
            });
        } else {
            llytFundInfo.setVisibility(View.GONE);
        }
        //还款信息
        if (loanInfo.getSettlementStatus() != null
                && (loanInfo.getSettlementStatus() == null || loanInfo.getSettlementStatus() == 3)) {
            llytFundInfo.setVisibility(View.VISIBLE);
            rlytSettlementInfo.setVisibility(View.VISIBLE);
            //跳转还款信息
            rlytSettlementInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the settlement screen with both the order id and the settlement id,
                    // each narrowed to int.
                    FinalStatementActivity.start(OrderLoanDetailsActivity.this, loanInfo.getId().intValue(), loanInfo.getSettlementId().intValue());
                }
            });
        } else {
            rlytSettlementInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 物流信息
     */
    public void updateLogisticsInfo() {
        // Statuses 9 and 10 show the logistics block and attach the handler that opens logistics
        // details for this order. Other statuses do not change the block here.
        if (loanInfo.getStatus() == 9 || loanInfo.getStatus() == 10) {
            llytLogisticsInfo.setVisibility(View.VISIBLE);
            rlytLogisticsDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogisticsInformationActivity.start(OrderLoanDetailsActivity.this, loanInfo.getId().intValue());
                }
            });
        }
    }

    /**
     * 撤单信息
     */
    public void updateCancelInfo() {
        if (loanInfo.getStatus() == 11) {
            llytCancelInfo.setVisibility(View.GONE);
            tvCancelReason.setText(loanInfo.getCancelReason());
        }
    }

    /**
     * 审核不通过信息
     */
    public void updateAuditInfo() {
        // A rejected order (status 12) shows the denial block with the order's general remark as
        // the reason. It also hides the service contract row, which updateContractInfo may have
        // shown.
        if (loanInfo.getStatus() == 12) {
            llytAuditInfo.setVisibility(View.VISIBLE);
            rlytServiceContractStatus.setVisibility(View.GONE);
            tvDenialReason.setText(loanInfo.getRemark());
        }
    }

    /**
     * [1:客户取消,2:客户资质不符,3:利率因素,4:车源方,5:资金方,6其他]
     * 订单关闭信息
     */
    public void updateCloseInfo() {
        if (loanInfo.getStatus() == 13) {
            llytCloseInfo.setVisibility(View.VISIBLE);
            // The close reason is mapped in two steps: the server code "1" through "6" becomes
            // index 0 through 5, and the index picks the label. For example, "4" becomes 3, which
            // gives the source-side label. An unknown code leaves the index at -1, which matches
            // no label case, so the previous reason text stays.
            int closeItem = -1;
            switch (loanInfo.getCloseReason()) {
                case "1":
                    closeItem = 0;
                    break;
                case "2":
                    closeItem = 1;
                    break;
                case "3":
                    closeItem = 2;
                    break;
                case "4":
                    closeItem = 3;
                    break;
                case "5":
                    closeItem = 4;
                    break;
                case "6":
                    closeItem = 5;
                    break;
            }
            switch (closeItem) {
                case 0:
                    tvCloseReason.setText("客户取消");
                    break;
                case 1:
                    tvCloseReason.setText("客户资质不符");
                    break;
                case 2:
                    tvCloseReason.setText("利率因素");
                    break;
                case 3:
                    tvCloseReason.setText("车源方因素");
                    break;
                case 4:
                    tvCloseReason.setText("资金方因素");
                    break;
                case 5:
                    tvCloseReason.setText("其他原因");
                    break;
            }
            tvCloseRemark.setText(loanInfo.getCloseRemark());
        }
    }

    /**
     * 订单完成信息
     */
    public void updateCompleteInfo() {
        if (loanInfo.getStatus() == 11) {
            llytCompleteInfo.setVisibility(View.VISIBLE);
            // Completion types 1, 2 and 3 map to normal repayment, overdue end and default end.
            // Any other value leaves the type text unchanged, while the remark is always written.
            switch (loanInfo.getCompleteType()) {
                case 1:
                    tvCompleteType.setText("正常还款");
                    break;
                case 2:
                    tvCompleteType.setText("逾期结束");
                    break;
                case 3:
                    tvCompleteType.setText("违约结束");
                    break;
            }
            tvCompleteRemark.setText(loanInfo.getCompleteRemark());
        }
    }

    /**
     * 订单编号以及时间信息，所有状态显示
     */
    public void updateTimeInfo() {
        tvPaddingOrderNo.setText(loanInfo.getLoanNo());
        // Times are shown as the plain string form of the stored values, with no date formatting
        // applied here.
        tvApplyTime.setText(String.valueOf(loanInfo.getCreateTime()));
        tvUpdateTime.setText(String.valueOf(loanInfo.getUpdateTime()));
    }

    /**
     * 判断签订按钮
     */
    public void updateSignButton() {
        // Hidden first so the button appears only while the sale contract awaits signing (status
        // 5). This method runs from both updateStatusView and the contract response, so whichever
        // runs last decides the button's state.
        btnOperate.setVisibility(View.GONE);
        if (saleContract != null && saleContract.getStatus() == 5) {
            btnOperate.setVisibility(View.VISIBLE);
            btnOperate.setText("签约");
            btnOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because a later contract load may replace
                    // saleContract after the button was shown.
                    if (saleContract != null && saleContract.getStatus() == 5) {
                        SignContractActivity.start(OrderLoanDetailsActivity.this, loanInfo.getId().intValue(), 1, saleContract);
                    }
                }
            });
        }
    }

    @Override
    protected void initListener() {
        // Status 5 sends the first-payment type. Every other status sends the final-payment type,
        // and updateUploadButton makes the button visible only for statuses 5 and 9.
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loanInfo.getStatus() == 5) {
                    UploadDocumentsActivity.start(OrderLoanDetailsActivity.this, loanInfo.getId().intValue(), firstPaymentType);
                } else {
                    UploadDocumentsActivity.start(OrderLoanDetailsActivity.this, loanInfo.getId().intValue(), lastPaymentType);
                }
            }
        });
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                backJudge();
            }

            @Override
            public void onRightClick() {
                // The top bar's right view is the phone icon set in initView, so tapping it dials
                // the service hotline.
                PhoneUtils.dialServiceHotline(OrderLoanDetailsActivity.this);
            }
        });
        // A pull refresh repeats both loads from initData. loadLoanDetail in refresh mode stops
        // the spinner when it finishes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLoanDetail(true);
                loadSignContract();
            }
        });
    }

    /**
     * 加载详情
     */
    public void loadLoanDetail(final boolean isRefresh) {
        // isRefresh selects the loading indicator. True relies on the swipe spinner; false shows
        // the full loading view. onFinished clears whichever one was chosen.
        if (!isRefresh) {
            multipleStatusView.showLoading();
        }
        ApiRequests.getBmsLoanDetail(loanId, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                // Each successful response replaces loanInfo with a freshly parsed object before
                // the page is redrawn. Until a detail response succeeds, loanInfo keeps its
                // earlier value.
                loanInfo = gson.fromJson(t, LoanInfo.class);
                //初始化界面
                updateStatusView();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    multipleStatusView.showContent();
                }
            }
        });
    }

    /**
     * 取消申请
     */
    public void submitRemark(String remark) {
        // Sends the cancellation with the given remark. On success it reloads the detail in
        // non-refresh mode, so the full loading view covers the reload.
        ApiRequests.cancelBmsLoan(loanId, remark, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                loadLoanDetail(false);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                multipleStatusView.showContent();
            }
        });
    }

    /**
     * 加载合同信息
     */
    public void loadSignContract() {
        //获取出售合同
        ApiRequests.getBmsContract(loanId, 1, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                saleContract = gson.fromJson(t, SignContractInfo.class);
                updateContractInfo();
                updateSignButton();
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The extra must be stored as a long, as both start methods do, because getLongExtra
        // returns the default 0 for a missing or differently typed extra.
        loanId = getIntent().getLongExtra("loanId", 0);
    }

    /**
     * 启动该页面
     */
    public static void start(Context context, long loanId) {
        Intent intent = new Intent(context, OrderLoanDetailsActivity.class);
        intent.putExtra("loanId", loanId);
        context.startActivity(intent);
    }

    /**
     * 以新任务启动该页面，并通知刷新详情
     */
    public static void startWithNewTask(Context context, long loanId) {
        Intent intent = new Intent(context, OrderLoanDetailsActivity.class);
        intent.putExtra("loanId", loanId);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity. The event
        // is posted after the start, so any subscriber already registered with the default
        // EventBus reloads its data.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        UpdateLoanDetailEvent loanApplyEvent = new UpdateLoanDetailEvent();
        EventBus.getDefault().post(loanApplyEvent);
    }

    public void showRepaymentSubmittedDialog() {
        // Confirming closes this page, and cancelling does nothing. The dialog reports that the
        // repayment request was submitted.
        CommonDialog.showIconDialog(OrderLoanDetailsActivity.this, R.mipmap.icon_sure, "还款申请提交成功！", "稍后平台将生成结算单，您可按照结算单的金额进行还款。", "知道了",
                3, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * EventBus delivers events to methods named onEventMainThread on the UI thread, so the reload
     * can update views directly. Both loads run in refresh mode, like a pull refresh.
     */
    public void onEventMainThread(UpdateLoanDetailEvent event) {
        loadLoanDetail(true);
        loadSignContract();
    }
}
