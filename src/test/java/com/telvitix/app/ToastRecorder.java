/*
 * Shadows Toast so each shown toast's text is added to SHOWN, read from the app's own text view
 * when the toast has one, else from Robolectric's latest toast text.
 */
package com.telvitix.app;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the text of every toast as it is shown: the app's ToastHelper reuses one toast and only
 * swaps its text, so a later toast would otherwise hide an earlier one. Registered in
 * robolectric.properties.
 */
@Implements(Toast.class)
public class ToastRecorder extends ShadowToast {
    /**
     * Static, so it is shared by every test in the process; nothing here clears it.
     */
    static final List<String> SHOWN = new ArrayList<>();

    @Implementation
    @Override
    protected void show() {
        super.show();
        View text = getView() == null ? null : getView().findViewById(R.id.textView1);
        SHOWN.add(text instanceof TextView ? ((TextView) text).getText().toString() : getTextOfLatestToast());
    }
}
