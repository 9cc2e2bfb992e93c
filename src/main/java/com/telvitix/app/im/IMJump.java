/*
 * Holds the navigation target decoded from an IM message (a target-view code plus an id string, a
 * title, the text and whether it came from a tapped push notification) and opens the matching app
 * screen. Callers fill it through a constructor or the setters, then call launch with a Context.
 * launch switches on targetView and, for each known code, calls that screen's new-task or
 * clear-top style starter when isFromPush is true and its ordinary starter otherwise. launch reads
 * only targetView, targetId and isFromPush, so open_type, title and msg are carried for other
 * code. Being Serializable, an instance can be stored as an Intent or Bundle extra.
 */
package com.telvitix.app.im;

import android.content.Context;

import com.telvitix.app.activity.MatchCarSearchInformationActivity;
import com.telvitix.app.activity.MyOrderDetailsActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.SelfOrderDetailActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.activity.certif.CeriftSelectActivity;
import com.telvitix.app.activity.orderloans.MyLoanApplicationListActivity;
import com.telvitix.app.activity.orderloans.OrderLoanDetailsActivity;
import com.telvitix.app.activity.signature.SignatureDetailActivity;
import com.telvitix.app.activity.wallet.WalletActivity;

import java.io.Serializable;

/**
 * Description:IM界面跳转参数传递类，IM消息内容转成IMJump对象进行二次封装，使用者只需要对IMJump赋值进行结合
 */
public class IMJump implements Serializable {

    /** 跳转的界面 **/
    private int targetView;

    /** 跳转的界面对uid值 **/
    private String targetId;

    /**
     * Returns the stored open_type, normally compared with OPEN_TYPE_URL or OPEN_TYPE_APP; launch
     * never consults it.
     */
    public int getOpen_type() {
        return open_type;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }

    /** 控制消息对跳转动作 **/
    private int open_type;

    /** IM消息标题 **/
    private String title;

    /** IM消息内容 **/
    private String msg;

    /** 是否是点击通知栏对消息 **/
    private boolean isFromPush;

    /** 订单详情 **/
    public static final int TARGETVIEW_ORDER_DETAIL = 1;

    /** 查看匹配车源 **/
    public static final int TARGETVIEW_MATCH_CARSEARCH_LIST = 2;

    /** 查看找车单详情 **/
    public static final int TARGETVIEW_CARSEARCH_DETAIL = 3;

    /** 车商认证页面 **/
    public static final int TARGETVIEW_CERTIFY = 4;

    /** 订单贷列表 **/
    public static final int TARGETVIEW_LOAN_LIST = 5;

    /** 订单贷详情(旧) **/
    public static final int TARGETVIEW_OLD_LOAN_DETAIL = 6;

    /** 个人认证页 **/
    public static final int TARGETVIEW_USERCERT = 7;

    /** 公司认证页 **/
    public static final int TARGETVIEW_COMPANYCERT = 8;

    /** 申请订单贷 **/
    public static final int TARGETVIEW_APPLY_LOAN = 9;

    /** 钱包首页 **/
    public static final int TARGETVIEW_WALLET = 10;

    /** 查看车源 **/
    public static final int TARGETVIEW_OBRAVIK_DETAIL = 11;

    /** 网络地址 **/
    public static final int OPEN_TYPE_URL = 1;

    /** 跳转APP内部页面 **/
    public static final int OPEN_TYPE_APP = 2;

    /** 自有订单详情 **/
    public static final int TARGETVIEW_SELF_ORDER_DETAIL = 12;

    /** 签章详情 **/
    public static final int TARGETVIEW_SIGNET_DETAIL = 13;

    /** 订单贷详情 **/
    public static final int TARGETVIEW_LOAN_DETAIL = 15;

    /**
     * Returns the code that launch switches on; a value with no matching case makes launch do
     * nothing.
     */
    public int getTargetView() {
        return targetView;
    }

    /**
     * targetId stays a string here and is parsed only inside launch, so a non-numeric or null id
     * for a numeric screen fails at launch time with NumberFormatException, not at construction.
     */
    public IMJump(int targetView, String targetId) {
        this.targetView = targetView;
        this.targetId = targetId;
    }

    /**
     * Leaves targetView at 0, which matches no case in launch, and targetId null until the setters
     * run.
     */
    public IMJump() {
    }

    public void setTargetView(int targetView) {
        this.targetView = targetView;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isFromPush() {
        return isFromPush;
    }

    /**
     * Chooses which starter launch uses for each screen: the push variants for notification taps,
     * the plain ones for in-app taps.
     */
    public void setFromPush(boolean fromPush) {
        isFromPush = fromPush;
    }

    /**
     * Must run after targetView, and for most screens targetId, are set. Codes without a case,
     * such as 0 or 14, fall out of the switch and start nothing.
     */
    public void launch(Context context) {
        switch (targetView) {
            // targetId is parsed as a decimal long, for example "12345" becomes 12345L; "abc"
            // throws NumberFormatException before any screen opens.
            case TARGETVIEW_ORDER_DETAIL:
                if (isFromPush) {
                    MyOrderDetailsActivity.launchNewTask(context, Long.valueOf(targetId));
                } else {
                    MyOrderDetailsActivity.openDetail(context, Long.valueOf(targetId));
                }
                break;
            // Same parsing as the order detail case; the two branches differ only in which starter
            // receives the id.
            case TARGETVIEW_MATCH_CARSEARCH_LIST:
                if (isFromPush) {
                    MatchCarSearchInformationActivity.launchWithLongId(context, Long.valueOf(targetId).longValue());
                } else {
                    MatchCarSearchInformationActivity.launchWithoutEvent(context, Long.valueOf(targetId));
                }
                break;
            // The car-search detail screen takes the id as the raw string, so no parsing happens
            // and no format is enforced here.
            case TARGETVIEW_CARSEARCH_DETAIL:
                if (isFromPush) {
                    SeekCarDetailActivity.startAndPostSeekEvent(context, targetId);
                } else {
                    SeekCarDetailActivity.startFromNotice(context, targetId);
                }
                break;
            // CERTIFY, USERCERT and COMPANYCERT all open CeriftSelectActivity with the same false
            // argument, so those three codes behave identically.
            case TARGETVIEW_CERTIFY:
                if (isFromPush) {
                    CeriftSelectActivity.startClearTop(context, false);
                } else {
                    CeriftSelectActivity.start(context, false);
                }
                break;
            // LOAN_LIST and APPLY_LOAN both open the loan application list; neither passes
            // targetId.
            case TARGETVIEW_LOAN_LIST:
                if (isFromPush) {
                    MyLoanApplicationListActivity.launchNewTask(context);
                } else {
                    MyLoanApplicationListActivity.launch(context);
                }
                break;
            // OLD_LOAN_DETAIL and LOAN_DETAIL both open OrderLoanDetailsActivity with the id
            // parsed as a long.
            case TARGETVIEW_OLD_LOAN_DETAIL:
                if (isFromPush) {
                    OrderLoanDetailsActivity.startWithNewTask(context, Long.valueOf(targetId).longValue());
                } else {
                    OrderLoanDetailsActivity.start(context, Long.valueOf(targetId).longValue());
                }
                break;
            case TARGETVIEW_LOAN_DETAIL:
                if (isFromPush) {
                    OrderLoanDetailsActivity.startWithNewTask(context, Long.valueOf(targetId).longValue());
                } else {
                    OrderLoanDetailsActivity.start(context, Long.valueOf(targetId).longValue());
                }
                break;
            case TARGETVIEW_USERCERT:
                if (isFromPush) {
                    CeriftSelectActivity.startClearTop(context, false);
                } else {
                    CeriftSelectActivity.start(context, false);
                }
                break;
            case TARGETVIEW_COMPANYCERT:
                if (isFromPush) {
                    CeriftSelectActivity.startClearTop(context, false);
                } else {
                    CeriftSelectActivity.start(context, false);
                }
                break;
            case TARGETVIEW_APPLY_LOAN:
                if (isFromPush) {
                    MyLoanApplicationListActivity.launchNewTask(context);
                } else {
                    MyLoanApplicationListActivity.launch(context);
                }
                break;
            // The wallet opens without an id, so targetId may be null for this code.
            case TARGETVIEW_WALLET:
                if (isFromPush) {
                    WalletActivity.startNewTask(context);
                } else {
                    WalletActivity.start(context);
                }
                break;
            // Like the car-search detail, this screen receives targetId as an unparsed string.
            case TARGETVIEW_OBRAVIK_DETAIL:
                if (isFromPush) {
                    ObraVikDetailActivity.launchInNewTask(context, targetId);
                } else {
                    ObraVikDetailActivity.launchSimple(context, targetId);
                }
                break;
            // The id is parsed as an int, so it must be a decimal within the int range: "42"
            // works, while "3000000000" throws NumberFormatException. The push branch widens the
            // parsed value to long.
            case TARGETVIEW_SELF_ORDER_DETAIL:
                if (isFromPush) {
                    SelfOrderDetailActivity.start(context, (long) Integer.valueOf(targetId).intValue());
                } else {
                    SelfOrderDetailActivity.start(context, Integer.valueOf(targetId).intValue());
                }
                break;
            // Neither starter receives targetId, so only isFromPush affects this case.
            case TARGETVIEW_SIGNET_DETAIL:
                // 签章详情
                if (isFromPush) {
                    SignatureDetailActivity.openOrderLoanDetails(context);
                } else {
                    SignatureDetailActivity.start(context);
                }
                break;
        }
    }
}
