/*
 * Shows one car quote fetched by its uid and lets the viewer act on it. getIntentData reads the
 * uid and initData fetches the quote. A successful response is parsed into quoteInfo, drawn by
 * bindQuote and wired up by bindListeners, so the actions work on the most recently loaded quote.
 * The quote's owner sees edit and delete controls, while other users can phone the seller, chat,
 * start an order or leave a comment. Phoning, chatting and ordering first show a caution dialog
 * when the seller's company cert status is not 3. A modify QuoteEvent reloads the screen without a
 * loading dialog, and a successful delete posts refresh events before the screen closes.
 */
package com.telvitix.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import imageloader.ImageLoader;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.quote.EditCarQuoteActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.event.QuoteEvent;
import com.telvitix.app.event.UpDateQuoteEvent;
import com.telvitix.app.event.UpdateCarSearchDetail;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.im.ChatRichMsgFactory;
import com.telvitix.app.newbean.QuoteInfo;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.RoundedCornersTransform;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_quote_details)
public class QuoteDetailsActivity extends BaseActivity {

    /**
     * Title bar whose back view, right view and click callback are set in this class; the right
     * view becomes a comment button only for viewers who do not own the quote.
     */
    @ViewInject(R.id.cus_public_car)
    private TobView tob_view;
    //优惠价格
    @ViewInject(R.id.tv_favorable_price)
    private TextView tv_favorable_price;

    //裸车交易价
    @ViewInject(R.id.tv_transaction_price)
    private TextView tv_transaction_price;

    //提车周期
    @ViewInject(R.id.tv_taking_car_time)
    private TextView tv_taking_car_time;

    //手续时间
    @ViewInject(R.id.tv_handling_time)
    private TextView tv_handling_time;

    //运费
    @ViewInject(R.id.tv_freight)
    private TextView tv_freight;

    //备注
    @ViewInject(R.id.ed_remaket)
    private EditText ed_remaket;

    /**
     * Filled by UserCertHelper together with tv_header_name and tv_header_company from the owner's
     * name, company, VIP flag and cert statuses.
     */
    @ViewInject(R.id.tv_identity_icon)
    private TextView tv_identity_icon;

    @ViewInject(R.id.iv_header)
    private ImageView iv_header;//头像

    @ViewInject(R.id.tv_header_name)
    private TextView tv_header_name;

    @ViewInject(R.id.tv_header_company)
    private TextView tv_header_company;

    @ViewInject(R.id.tv_header_car_moudle)
    private TextView tv_header_car_moudle;

    @ViewInject(R.id.tv_header_car_details)
    private TextView tv_header_car_details;

    //指导价格
    @ViewInject(R.id.tv_guide)
    private TextView tv_guide;

    //区别 加价/优惠 点数/价格
    @ViewInject(R.id.tv_price_way)
    private TextView tv_price_way;

    /**
     * Shows the remaining time until the quote expires, or 已结束 once it has expired.
     */
    @ViewInject(R.id.tv_validity)
    private TextView tv_validity;

    /**
     * Hidden when the quote has no guide price, that is when categoryPrice is not above zero.
     */
    @ViewInject(R.id.rl_is_input_car)
    private RelativeLayout rl_is_input_car;

    @ViewInject(R.id.ll_is_show)
    private LinearLayout ll_is_show;

    @ViewInject(R.id.ll_is_input_car)
    private LinearLayout ll_is_input_car;

    /**
     * Only one of this panel and myself_operation is made visible, chosen by comparing the
     * logged-in uid with the quote owner's uid.
     */
    @ViewInject(R.id.llyt_other_person_operation)
    private LinearLayout other_person_operation;

    @ViewInject(R.id.btn_to_phone)
    private Button btn_to_phone;

    @ViewInject(R.id.btn_send_msg)
    private Button btn_send_msg;

    @ViewInject(R.id.btn_create_order)
    private Button btn_create_order;

    @ViewInject(R.id.llyt_myself_operation)
    private LinearLayout myself_operation;

    /**
     * Tapping this row opens the quote owner's member page.
     */
    @ViewInject(R.id.rl_to_men)
    private RelativeLayout rl_to_men;
    @ViewInject(R.id.rlyt_edit_quote)
    private RelativeLayout rlyt_edit_quote;
    @ViewInject(R.id.rlyt_delete_quote)
    private android.widget.RelativeLayout rlyt_delete_quote;

    /**
     * Null until the first successful load and replaced on every reload; the try and show methods
     * read this field, while bindListeners' handlers read the copy passed to them.
     */
    private QuoteInfo quoteInfo;
    /**
     * Taken from the intent extra, then overwritten by a modify event; used for loading,
     * commenting and deleting.
     */
    private String quoteUid;
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the fixed title and back icon are set here; everything that depends on the quote
        // waits for the load started in initData.
        tob_view.setTitle("报价详情");
        tob_view.getBackView().setImageResource(R.mipmap.nav_return_c);

    }

    @Override
    protected void initView() {
        submitBury(ResultCodes.QUOTE_DETAIL_VIEW);
    }

    @Override
    protected void initData() {
        // quoteUid must already be filled by getIntentData. The first load shows the loading
        // dialog, while event-driven reloads pass false.
        loadQuote(true, quoteUid);
    }

    /**
     * Fetches the quote by uid and, on success, rebinds both the views and the click handlers with
     * the new data.
     */
    private void loadQuote(boolean loading, String qid) {
        if (loading) {
            LoadingDialog.showLoading(this);
        }
        ApiRequests.getQuoteDetail(qid, new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                Gson gson = new Gson();
                // The whole response body is parsed as one QuoteInfo JSON object, and the field is
                // replaced before binding so that later clicks act on the new data.
                quoteInfo = gson.fromJson(res, QuoteInfo.class);
                bindQuote(quoteInfo);
                // Listeners are set again after every load. setOnClickListener replaces the
                // earlier listener, so handlers do not pile up and each one captures the latest
                // quote.
                bindListeners(quoteInfo);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Fills every view from one QuoteInfo. Apart from the owner panels and the header icon, it
     * only sets text, visibility and the avatar image.
     */
    private void bindQuote(QuoteInfo quoteInfo) {
        // The owner of the quote gets edit/delete actions, everyone else contact actions and comments
        if (BaseApplication.getUid().equals(quoteInfo.getUserUid())) {
            myself_operation.setVisibility(View.VISIBLE);
            other_person_operation.setVisibility(View.GONE);
        } else {
            myself_operation.setVisibility(View.GONE);
            other_person_operation.setVisibility(View.VISIBLE);
            Drawable draw = ContextCompat.getDrawable(this, R.mipmap.icon_comment_white);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set to its minimum size first.
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            tob_view.getRightView().setCompoundDrawables(draw, null, null, null);
            tob_view.getRightView().setText("评论");

        }
        ll_is_show.setVisibility(View.VISIBLE);
        // A guide price above zero is shown together with the markup or discount. quoteType 0
        // means an amount and any other value means points. For example, quoteIsDown true with
        // quoteType 1 and quotePoint 3 gives the label 优惠点数 and the text 下3点.
        if (quoteInfo.getCategoryPrice() > 0) {
            tv_header_car_details.setText(quoteInfo.getCarName());
            tv_guide.setText(PriceDisplayUtils.formatPriceInWan(quoteInfo.getCategoryPrice()));
            if (quoteInfo.getQuoteIsDown()) {
                if(quoteInfo.getQuoteType()==0){
                    tv_price_way.setText("优惠价格");
                    tv_favorable_price.setText("下" + PriceDisplayUtils.formatPriceInWan(quoteInfo.getQuoteMoney()));
                }else {
                    tv_price_way.setText("优惠点数");
                    tv_favorable_price.setText("下" + quoteInfo.getQuotePoint()+"点" );
                }
            } else {
                if(quoteInfo.getQuoteType()==0){
                    tv_price_way.setText("加价价格");
                    tv_favorable_price.setText("加" + PriceDisplayUtils.formatPriceInWan(quoteInfo.getQuoteMoney()));
                }else {
                    tv_price_way.setText("加价点数");
                    tv_favorable_price.setText("加" + quoteInfo.getQuotePoint()+"点" );
                }
            }

        } else {
            tv_header_car_details.setText(quoteInfo.getCarName());
            tv_guide.setText("无");
            // Without a guide price the guide text reads 无 and the markup or discount row is
            // hidden.
            rl_is_input_car.setVisibility(View.GONE);
        }
        UserCertHelper.showNameWithVipAndCompany(this, quoteInfo.getUserName(), quoteInfo.getUserCompany(),
                quoteInfo.getVip(), quoteInfo.getUserCertStatus(), quoteInfo.getCompanyCertStatus(), tv_header_name, tv_identity_icon,
                tv_header_company);
        tv_header_car_moudle.setText(quoteInfo.getSeriesName());
        tv_transaction_price.setText(PriceDisplayUtils.formatPriceWanCompact(quoteInfo.getNakedCarPrice()));
        tv_taking_car_time.setText(quoteInfo.getPickupPeriod() + "天以内");
        // An invoice period of 0 is shown as 手续随车; any other value n is shown as n天以内, so 7
        // becomes 7天以内.
        if (quoteInfo.getInvoicePeriod() == 0) {
            tv_handling_time.setText("手续随车");
        } else {
            tv_handling_time.setText(quoteInfo.getInvoicePeriod() + "天以内");

        }
        tv_freight.setText("预计" + quoteInfo.getShippingFee() + "元");
        // Once expired, the validity text is fixed; otherwise the remaining hours to expireTime
        // are formatted by DateUtils2.formatHours.
        if (DateUtils2.isExpired(quoteInfo.getExpireTime())) {
            tv_validity.setText("已结束");
        } else {
            tv_validity.setText(DateUtils2.formatHours(DateUtils2.remainingHours(quoteInfo.getExpireTime())));
        }
        // A null remark leaves the field with whatever text the layout gives it.
        if (quoteInfo.getRemark() != null) {
            ed_remaket.setText(quoteInfo.getRemark());
        }
        // With an empty URL the layout's own image stays; otherwise the avatar is loaded with 20dp
        // rounded corners, and the same placeholder is used while loading and on error.
        if (!TextUtils.isEmpty(quoteInfo.getUserPicUrl())) {
            ImageLoader.with(this)
                    .load(quoteInfo.getUserPicUrl())
                    .transform(new RoundedCornersTransform(this, DensityUtils2.dp2px(this, 20.0F)))
                    .placeholder(R.mipmap.user_btn_photo2)
                    .error(R.mipmap.user_btn_photo2)
                    .fitCenter()
                    .into(iv_header);
        }

    }


    @Override
    protected void getIntentData() {
        // Reads the extra under the key start() writes; without an intent, quoteUid stays null.
        super.getIntentData();
        if (getIntent() != null)
            quoteUid = getIntent().getStringExtra("quoteUid");


    }

    /**
     * Events of this name are delivered on the main thread by greenrobot EventBus. Only the modify
     * action reloads, taking the uid from the event; other actions, including the delete this
     * class posts itself, are ignored.
     */
    public void onEventMainThread(QuoteEvent event) {
        if (event.getAction() == QuoteEvent.ACTION.modify) {
            this.quoteUid = event.getQuoteUid();
            loadQuote(false, quoteUid);
        }
    }

    @Override
    protected void initListener() {
        // Sets the chat handler before any quote is loaded; bindListeners sets the same handler
        // again after each load.
        btn_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryStartChat();
            }
        });
    }

    // Sends the quote card and a greeting, then opens the private chat once the greeting is sent
    private void startChat() {
        // The card's send result is ignored, and only the greeting's callback below closes the
        // loading dialog and opens the chat.
        LoadingDialog.showLoading(QuoteDetailsActivity.this);
        RichContentMessage richContentMessage = ChatRichMsgFactory.createQuoteRichMsg(quoteInfo);
        RongIM.getInstance().sendMessage(
                Message.obtain(quoteInfo.getUserUid(), Conversation.ConversationType.PRIVATE, richContentMessage), null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {


                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });
        // Greeting text sent to the quote owner right after the quote card.
        TextMessage textMessage = TextMessage.obtain("您好！收到你的报价了，方便谈谈吗？");
        RongIM.getInstance().sendMessage(
                Message.obtain(quoteInfo.getUserUid(), Conversation.ConversationType.PRIVATE, textMessage), null,
                null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        LoadingDialog.dismissLoading();
                        RongIM.getInstance().startPrivateChat(QuoteDetailsActivity.this, quoteInfo.getUserUid(), quoteInfo.getUserName());
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        // On failure the dialog is closed and a toast asks the user to retry; the
                        // chat screen is not opened.
                        LoadingDialog.dismissLoading();
                        ToastHelper.getInstance().showCustomToast("消息发送失败，请稍后重试");
                    }
                });

    }

    /**
     * Offers six preset tags and posts the chosen score and text for quoteUid. The dialog is
     * closed only on success, so after an error it stays open and no message is shown.
     */
    public void showCommentDialog() {
        DialogUtils.showEvaluateObraVikDialog(this, new String[]{"报价合理", "靠谱卖家", "报虚价", "无车源", "需店保", "需加配"}, new DialogUtils.EvaluateObraVikListener() {
            @Override
            public void onEvaluate(String score, String text, Dialog dialog) {
                ApiRequests.addQuoteComment(quoteUid, score, text, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        dialog.dismiss();
                        ToastHelper.getInstance().showCustomToast("报价评价成功");
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
    }

    /**
     * Wires every click handler to the given quote, so it must run after a successful load. Each
     * call replaces the handlers set by the previous call.
     */
    private void bindListeners(final QuoteInfo quoteInfo) {
        rl_to_men.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.QUOTE_DETAIL_MEMBER_CLICK);
                MemberDetailActivity.start(QuoteDetailsActivity.this, quoteInfo.getUserUid());

            }
        });
        tob_view.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                // The back view only closes the screen.
                finish();
            }

            @Override
            public void onRightClick() {
                // This callback is also set for the owner, although the right view gets its
                // comment icon and text only for other viewers.
                showCommentDialog();
            }
        });

        iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An avatar without a URL does nothing when tapped; otherwise it is opened as a
                // one-image list titled 头像.
                if (!TextUtils.isEmpty(quoteInfo.getUserPicUrl())) {
                    Intent intent = new Intent(QuoteDetailsActivity.this, ImagePagerActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(quoteInfo.getUserPicUrl());
                    intent.putStringArrayListExtra("image_list", list);
                    intent.putExtra("title", "头像");
                    startActivity(intent);
                }
            }
        });
        btn_to_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryContactSeller();
            }
        });
        btn_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryStartChat();
            }
        });
        btn_create_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryCreateOrder();
            }
        });
        rlyt_edit_quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands the current quote to the edit screen.
                EditCarQuoteActivity.start(QuoteDetailsActivity.this, quoteInfo);
            }
        });
        rlyt_delete_quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete runs only after the user confirms this dialog.
                DialogUtils.showTitledSelectMessageDialog(QuoteDetailsActivity.this, "", "是否删除该报价", 17, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        LoadingDialog.showLoading(QuoteDetailsActivity.this);
                        // Deletes by quoteUid, the same uid the screen was loaded with.
                        ApiRequests.deleteQuote(quoteUid, new HttpCallback() {
                            @Override
                            public void onSuccess(String s) {
                                ToastHelper.getInstance().showCustomToast("删除报价成功");
                                // Three events are posted so that other screens can refresh. This
                                // screen ignores the delete QuoteEvent and closes itself
                                // afterwards.
                                EventBus.getDefault().post(new UpdateCarSearchDetail());
                                EventBus.getDefault().post(new QuoteEvent(quoteUid, QuoteEvent.ACTION.delete));
                                EventBus.getDefault().post(new UpDateQuoteEvent());
                                finish();
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                            }

                            @Override
                            public void onFinished() {
                                super.onFinished();
                            }
                        });

                    }

                    @Override
                    public void onCancel2() {
                    }
                });
            }
        });
    }

    // A company cert status other than 3 shows a caution dialog before going on
    private void tryCreateOrder() {
        if (quoteInfo.getCompanyCertStatus() != 3) {
            showCreateOrderWarning("该车商还未经过公司认证，请谨慎交易！");
        } else {
            // A company cert status of 3 goes straight to the order page with this quote.
            CreateOrderActivity.startWithQuote(this, quoteInfo);
        }
    }

    /**
     * Uses the same cert gate as tryCreateOrder: status 3 starts the chat directly, and any other
     * status shows the caution dialog first.
     */
    private void tryStartChat() {
        if (quoteInfo.getCompanyCertStatus() != 3) {
            showChatWarning("该车商还未经过公司认证，请谨慎交易！");
        } else {
            startChat();
        }
    }

    /**
     * Only the direct path for cert status 3 reports QUOTE_DETAIL_PHONE_CLICK; the caution path in
     * showContactWarning makes the same request without reporting it.
     */
    private void tryContactSeller() {
        if (quoteInfo.getCompanyCertStatus() != 3) {
            showContactWarning("该车商还未经过公司认证，请谨慎交易！");
        } else {
            submitBury(ResultCodes.QUOTE_DETAIL_PHONE_CLICK);
            LoadingDialog.showLoading(QuoteDetailsActivity.this);
            // Asks for the owner's phone number by quote uid and owner uid. The response body
            // itself is taken as the number and is passed to PhoneUtils.confirmAndDial only when
            // it is not empty.
            ApiRequests.getQuoteUserPhone(quoteInfo.getUid(), quoteInfo.getUserUid(),
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String res) {
                            String phoneNumber = res;
                            if (!TextUtils.isEmpty(phoneNumber)) {
                                PhoneUtils.confirmAndDial(QuoteDetailsActivity.this, phoneNumber);
                            }

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                        }
                    });
        }
    }

    /**
     * Confirming the dialog (知道了) opens the order page anyway; cancelling does nothing.
     */
    public void showCreateOrderWarning(String message) {
        DialogUtils.showConfirmDialog(this, message, "知道了", 3,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        CreateOrderActivity.startWithQuote(QuoteDetailsActivity.this, quoteInfo);
                    }

                    @Override
                    public void onCancel2() {
                    }
                });
    }

    /**
     * Confirming repeats the phone lookup from tryContactSeller and dials the returned number if
     * it is not empty; cancelling does nothing.
     */
    public void showContactWarning(String message) {
        DialogUtils.showConfirmDialog(this, message, "知道了", 3,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {

                        LoadingDialog.showLoading(QuoteDetailsActivity.this);
                        ApiRequests.getQuoteUserPhone(quoteInfo.getUid(), quoteInfo.getUserUid(),
                                new HttpCallback() {
                                    @Override
                                    public void onSuccess(String phone) {
                                        if (!TextUtils.isEmpty(phone)) {
                                            PhoneUtils.confirmAndDial(QuoteDetailsActivity.this, phone);
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                    }

                                    @Override
                                    public void onFinished() {
                                        super.onFinished();
                                    }
                                });
                    }

                    @Override
                    public void onCancel2() {
                    }
                });
    }

    /**
     * Confirming starts the chat as startChat does; cancelling does nothing.
     */
    public void showChatWarning(String message) {
        DialogUtils.showConfirmDialog(this, message, "知道了", 3,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        startChat();
                    }

                    @Override
                    public void onCancel2() {
                    }
                });
    }

    /**
     * Launches the screen for one quote uid, stored under the quoteUid key that getIntentData
     * reads back.
     */
    public static void start(Context context, String qid) {
        Intent intent = new Intent(context, QuoteDetailsActivity.class);
        intent.putExtra("quoteUid", qid);
        context.startActivity(intent);
    }
}
