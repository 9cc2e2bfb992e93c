/*
 * Opens the app from a deep link to a car source, as another app would, and checks the screen it
 * leads to. openLink resolves the implicit link through the package manager, so the manifest's
 * intent filter decides the target, and then starts that activity. When the user is signed in, the
 * splash passes the id on to the main screen, which opens the source's detail. When signed out,
 * the link stops at the login screen.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.telvitix.app.activity.LoginActivity;
import com.telvitix.app.activity.SplashActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;

import org.junit.Test;

/** The app opened from a link to a car source. */
public class LinkTest extends CarSourceTestBase {

    /** The link as another app hands it over: the system picks the screen by the manifest's filter. */
    private SplashActivity openLink(String obraVikId) {
        // The same scheme and query key as the link appended to shared text in DetailTest.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("telvitix://app?obraVikId=" + obraVikId));
        // Resolution uses the manifest's intent filters; asserting the splash activity fails if
        // the filter moves to another screen.
        ResolveInfo target = app().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
        // The resolved class is set on the link so it starts as an explicit intent that still
        // carries the data URI.
        return show(SplashActivity.class, link.setClassName(app(), target.activityInfo.name));
    }

    @Test
    public void signedInTheLinkOpensThatCarSource() throws Exception {
        String uid = publish(account("13800000002", "pw"), 20101, "极地白", 320000, 4, 370000);
        account("13800000001", "secret1");
        signIn("13800000001", "secret1");

        openLink(uid);
        // The splash forwards the id to the main screen as the obraVikId extra; the main screen
        // then starts the detail.
        MainActivity main = nextOf(MainActivity.class);
        assertEquals(uid, main.getIntent().getStringExtra("obraVikId"));
        ObraVikDetailActivity detail = nextOf(ObraVikDetailActivity.class);
        // The trim name and region come from the stub catalog for the published category and
        // region, loaded asynchronously.
        waitFor("the car source", () -> "2020款C 260 L 运动版".equals(text(detail, R.id.tv_car_category)));
        assertEquals("北区  山东省", text(detail, R.id.tv_car_region));
    }

    @Test
    public void signedOutTheLinkAsksToSignInEvenOnFirstLaunch() throws Exception {
        String uid = publish(account("13800000002", "pw"), 20101, "极地白", 320000, 4, 370000);
        // No one has signed in here, and the first visit is not marked as in InviteTest, yet the
        // login screen still comes next.
        openLink(uid);
        next(LoginActivity.class);
    }
}
