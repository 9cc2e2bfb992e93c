package com.telvitix.app.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.OrderInfo;

/**
 * 分享到微信
 *
 * Without the WeChat SDK the share goes out as a plain text send intent: to WeChat when it is
 * installed, otherwise through the system chooser. scene is 0 for a chat and 1 for moments; a
 * text send cannot pick the moments screen, so both open WeChat's send screen. The callers use
 * several names for the link share; each goes through shareLink.
 */
public class ShareUtils {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static Context appContext;

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static boolean isWeChatInstalled() {
        try {
            appContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares title, description and link. The picture is not sent with a text share.
     */
    public static void shareLink(Context context, String title, String description, String picUrl,
                                 String targetUrl, int scene) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title).append("\n");
        }
        if (!TextUtils.isEmpty(description)) {
            text.append(description).append("\n");
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            text.append(targetUrl);
        }
        send(context, title, text.toString().trim(), scene);
    }

    public static void share(Context context, String title, String description, String picUrl,
                             String targetUrl, int scene) {
        shareLink(context, title, description, picUrl, targetUrl, scene);
    }

    public static void shareToPlatform(Context context, String title, String description, String picUrl,
                                       String targetUrl, int scene) {
        shareLink(context, title, description, picUrl, targetUrl, scene);
    }

    public static void shareToWeChat(Context context, String title, String description, String picUrl,
                                     String targetUrl, int scene) {
        shareLink(context, title, description, picUrl, targetUrl, scene);
    }

    public static void shareToWechat(Context context, String title, String description, String picUrl,
                                     String targetUrl, int scene) {
        shareLink(context, title, description, picUrl, targetUrl, scene);
    }

    public static void shareWebPage(Context context, String title, String description, String picUrl,
                                    String targetUrl, int scene) {
        shareLink(context, title, description, picUrl, targetUrl, scene);
    }

    /**
     * Shares plain text, started from the application context.
     */
    public static void shareText(String text, int scene) {
        send(appContext, null, text, scene);
    }

    private static void send(Context context, String title, String text, int scene) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (isWeChatInstalled()) {
            intent.setPackage(WECHAT_PACKAGE);
        } else {
            intent = Intent.createChooser(intent, "分享到");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 微信支付: asks the server to sign the order, then opens WeChat. Completing the payment
     * needs the WeChat SDK, which this build does not have.
     */
    public static void weChatPay(final Activity activity, OrderInfo orderInfo) {
        ApiRequests.signWxPay(orderInfo.getId(), orderInfo.getUpdateTime(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
                if (intent != null) {
                    activity.startActivity(intent);
                }
            }
        });
    }
}
