/*
 * Builds and shows modal dialogs from one inflated layout, with an optional icon, a title, an
 * optional tip line and one or two buttons. The four public methods differ only in which pieces
 * they pass as empty, and they all go through createDialog. It fills each view or hides it, wires
 * both buttons to dismiss the dialog and then call the listener after a 200 ms delay, and shows
 * the dialog before returning it. A title may carry a marker prefix that colours part of it.
 */
package com.telvitix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.utils.SpanUtil;

public class CommonDialog {

    /**
     * Passes icon 0 and an empty tip, so only the title and both buttons show; the tip gravity
     * argument has no visible effect.
     */
    public static Dialog showTwoButtonDialog(Context context, String title, String leftButton, String rightButton, int titleTextGravity, final DialogClickListener dialogClickListener) {
        return createDialog(context, 0, title, "", leftButton, rightButton, titleTextGravity, Gravity.CENTER, dialogClickListener);
    }

    /**
     * An empty left label hides the left button, leaving only the right button, which calls
     * onConfirm.
     */
    public static Dialog showOneButtonDialog(Context context, String title, String rightButton, int titleTextGravity, final DialogClickListener dialogClickListener) {
        return createDialog(context, 0, title, "", "", rightButton, titleTextGravity, Gravity.CENTER, dialogClickListener);
    }

    /**
     * The title is always centred here; the caller's gravity applies to the tip text instead.
     */
    public static Dialog showIconDialog(Context context, int iconId, String title, String tip, String rightButton, int tipTextGravity, final DialogClickListener dialogClickListener) {
        return createDialog(context, iconId, title, tip, "", rightButton, Gravity.CENTER, tipTextGravity, dialogClickListener);
    }

    public static Dialog showIconTwoButtonDialog(Context context, int iconId, String title, String tip, String leftButton, String rightButton, int tipTextGravity, final DialogClickListener dialogClickListener) {
        return createDialog(context, iconId, title, tip, leftButton, rightButton, Gravity.CENTER, tipTextGravity, dialogClickListener);
    }

    /**
     * Empty or null strings hide their view, except the title and right button, which keep the
     * layout's own content when given empty text.
     */
    private static Dialog createDialog(Context context, int iconId, String title, String tip, String leftButton, String rightButton, int titleTextGravity, int tipTextGravity, final DialogClickListener dialogClickListener) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_custom_dialog, null);
        dialog.setContentView(view);

        ImageView iv_tip_status = (ImageView) view.findViewById(R.id.iv_tip_status);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);

        // Only a positive resource id shows the icon; 0, as passed by the button-only helpers,
        // collapses it with GONE.
        if (iconId > 0) {
            iv_tip_status.setVisibility(View.VISIBLE);
            iv_tip_status.setImageResource(iconId);
        } else {
            iv_tip_status.setVisibility(View.GONE);
        }

        // With an empty title, the layout's default title text and gravity stay in place.
        if (!TextUtils.isEmpty(title)) {
            // 判断字符串是否以指定的前缀开始
            if (title.startsWith("spanable:")) {
                // The title must hold both markers: "spanable:Hello worldindex:2,3" gives content
                // "Hello world" and colours the characters from 2 to 3 in the fixed colour.
                String prextStr = "spanable:";
                String indexStr = "index:";
                String content = title.substring(title.indexOf(prextStr) + prextStr.length(), title.indexOf(indexStr));
                // 2,3 加颜色的索引
                String[] indexs = title.substring(title.indexOf(indexStr) + indexStr.length()).split(",");
                int start = Integer.valueOf(indexs[0]);
                int end = Integer.valueOf(indexs[1]);
                Spannable spannable = SpanUtil.createColorSpannable(content, "#ff6c00", start, end, context);
                tv_title.setText(spannable);
            } else {
                tv_title.setText(title);
            }
            tv_title.setGravity(titleTextGravity);
        }

        if (!TextUtils.isEmpty(tip)) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip.setText(tip);
            tv_tip.setGravity(tipTextGravity);
        } else {
            tv_tip.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(leftButton)) {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(leftButton);
        } else {
            tv_left.setVisibility(View.GONE);
        }

        // The right button is never hidden, so every dialog has at least this button.
        if (!TextUtils.isEmpty(rightButton)) {
            tv_right.setText(rightButton);
        }

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first and delaying the callback by 200 ms lets the dialog close
                // before listener code runs; a null listener just means the click only closes the
                // dialog.
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogClickListener != null) {
                            dialogClickListener.onCancel();
                        }
                    }
                }, 200);
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogClickListener != null) {
                            dialogClickListener.onConfirm();
                        }
                    }
                }, 200);
            }
        });
        // Already visible on return; callers keep the handle to dismiss it themselves.
        dialog.show();
        return dialog;
    }

    /**
     * onConfirm fires for the right button and onCancel for the left. Back-press or an outside
     * touch cancels the dialog without calling either method.
     */
    public interface DialogClickListener {
        void onConfirm();

        void onCancel();
    }
}
