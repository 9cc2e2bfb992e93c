package com.telvitix.app;

import static org.junit.Assert.assertTrue;

import com.telvitix.app.activity.GuideActivity;
import com.telvitix.app.activity.LoginActivity;
import com.telvitix.app.activity.SplashActivity;
import com.telvitix.app.utils.AppPrefs;

import org.junit.Test;

/** The launcher: the guide on first launch, the login screen for a returning user with no session. */
public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheGuide() {
        show(SplashActivity.class);
        GuideActivity guide = next(GuideActivity.class);
        assertTrue(guide.findViewById(R.id.viewpager).isShown());
    }

    @Test
    public void noSavedUserReachesLogin() {
        AppPrefs.markFirstVisit();
        show(SplashActivity.class);
        LoginActivity login = next(LoginActivity.class);
        assertTrue(login.findViewById(R.id.btn_login) != null);
    }
}
