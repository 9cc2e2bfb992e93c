/*
 * Wraps a layout resource in a PopupWindow sized to its content that drops down below an anchor
 * view. It is focusable, takes touches outside and has a transparent background, so a tap outside
 * closes it. toggleAtAnchor and showAtAnchor open it when it is closed and close it when it is
 * open.
 */
package com.telvitix.app.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.telvitix.app.R;

public class DropDownPopup extends PopupWindow {
    private View contentView;
    private View layoutRoot;

    /**
     * context must be an Activity, because it is cast to read the display size.
     */
    public DropDownPopup(Context context,int resource) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(resource, null);
        layoutRoot = contentView.findViewById(R.id.ll_layout);
        int h = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        int w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        setContentView(contentView);
        setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        // A background drawable, here fully transparent, is needed on older Android versions for
        // outside touches and the back key to dismiss the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

    }


    public void toggleAtAnchor(View parent, int offset) {
        if (isShowing()) {
            dismiss();
        } else {
            // A negative x moves the popup left of the anchor's left edge; an offset of 20 places
            // it 20 px further left.
            showAsDropDown(parent,-offset,0);
        }
    }

    /**
     * Both getters return the inflated content view.
     */
    public View getRootView() {
        return contentView;
    }

    public View getPopupView() {
        return contentView;
    }

    /**
     * This toggles rather than only showing, so a call while the popup is shown closes it.
     */
    public void showAtAnchor(View parent, int offset) {
        toggleAtAnchor(parent, offset);
    }
}
