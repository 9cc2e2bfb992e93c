package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.telvitix.app.base.BaseApplication;

import org.junit.Test;

/** J3: sign in with phone and password. */
public class AccountTest extends AppTestBase {

    @Test
    public void rightPasswordReachesTheMainScreen() {
        account("13800000001", "secret1");
        MainActivity main = signIn("13800000001", "secret1");
        assertNotNull(main.findViewById(android.R.id.tabhost));
        assertEquals("用户0001", BaseApplication.getCurrentUser().getName());
    }
}
