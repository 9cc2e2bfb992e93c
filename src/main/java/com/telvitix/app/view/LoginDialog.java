/*
 * A single static entry point that shows the login dialog LoginDialogManager builds; it holds no
 * state.
 */
package com.telvitix.app.view;

import android.content.Context;

/**
 * 登录对话框入口
 */
public class LoginDialog {

    /**
     * Builds the login dialog through LoginDialogManager and shows it. The context must be an
     * Activity.
     */
    public static void show(Context context) {
        LoginDialogManager.showLoginDialog(context).show();
    }
}
