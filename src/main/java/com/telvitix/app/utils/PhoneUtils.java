/*
 * Wraps phone dialing behind confirmation dialogs from DialogUtils. On confirm, an ACTION_DIAL
 * intent opens the dialer prefilled with the number, and the user still has to place the call.
 * Each method casts the context to Activity to start the intent, so callers must pass an Activity.
 * One variant also posts an EvaluateCSourceEvent on the default EventBus after a delay.
 */
package com.telvitix.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import com.telvitix.app.event.EvaluateCSourceEvent;
import com.telvitix.app.view.DialogUtils;

public class PhoneUtils {

    /**
     * 判断手机号码是否有效
     */
    public static boolean isValidPhoneNumber(String phoneNum) {
        // Checks only non-emptiness and a length of 11; the characters themselves are not checked,
        // so any 11 characters pass.
        return !TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11;
    }

    public static void confirmAndDial(final Context context,final String s) {
        DialogUtils.showTitledSelectDialog(context, "", "是否拨打电话：" + s, "拨打电话", "取消", Gravity.CENTER, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + s);
                intent.setData(data);
                ((Activity)context).startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
    }
    public static void dialServiceHotline(final Context context) {
        // The dialog text and the dialed number are fixed literals. The dialog shows a hyphenated
        // form, while the intent dials the digits only.
        DialogUtils.showTitledSelectDialog(context, "", "是否拨打电话：4000-000-000", "拨打电话", "取消", Gravity.CENTER, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                ((Activity)context).startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
    }
    public static void confirmDialAndEvaluate(final Context context,final String telephone) {
        DialogUtils.showCallDialog(context, telephone, 3, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + telephone);
                intent.setData(data);
                ((Activity)context).startActivity(intent);
                // A Handler created here binds to the calling thread's Looper, so this must run on
                // a looper thread such as the main thread. The event fires 2000 ms after the
                // dialer opens, whether or not a call is placed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        de.greenrobot.event.EventBus.getDefault().post(new EvaluateCSourceEvent());
                    }
                },2000);
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
