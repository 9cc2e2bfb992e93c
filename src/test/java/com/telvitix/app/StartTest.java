/*
 * Launches the splash screen under Robolectric against the stub server and follows it to the guide
 * or to login. AppPrefs.markFirstVisit decides the route: without it the splash goes to the guide,
 * with it to login, after the ad when the server has one. The update test adds a newer release row
 * before launch, accepts the offer on the login screen and runs the download service by hand. The
 * network test switches the shadow connectivity off and back on, broadcasting each change.
 */
package com.telvitix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.telvitix.app.activity.GuideActivity;
import com.telvitix.app.activity.LoginActivity;
import com.telvitix.app.activity.SplashActivity;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.download.DownloadService;
import com.telvitix.app.utils.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The launcher: the guide on first launch (with the update check), splash ads, no session -> login, connectivity. */
public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheGuideThenLogin() {
        show(SplashActivity.class);
        GuideActivity guide = next(GuideActivity.class);
        assertTrue(guide.findViewById(R.id.viewpager).isShown());
        click(guide, R.id.btn_enter);
        next(LoginActivity.class);
    }

    @Test
    public void noSavedUserReachesLogin() {
        // Marks the first visit as done, so the splash skips the guide and, with no saved user,
        // goes to login.
        AppPrefs.markFirstVisit();
        show(SplashActivity.class);
        next(LoginActivity.class);
    }

    @Test
    public void theSplashShowsTheServersAdAndCountsDown() {
        AppPrefs.markFirstVisit();
        SplashActivity splash = show(SplashActivity.class);
        waitFor("the ad", () -> splash.findViewById(R.id.btn_skip).getVisibility() == View.VISIBLE);
        assertEquals("新车上市", text(splash, R.id.tv_title));
        // After a second of countdown the skip label still ends with 跳过, whatever is shown ahead
        // of it.
        idleFor(1000);
        assertTrue(text(splash, R.id.btn_skip).endsWith("跳过"));
        next(LoginActivity.class);
    }

    @Test
    public void tappingTheAdOpensItsTarget() {
        AppPrefs.markFirstVisit();
        SplashActivity splash = show(SplashActivity.class);
        waitFor("the ad", () -> splash.findViewById(R.id.btn_skip).getVisibility() == View.VISIBLE);
        click(splash, R.id.iv_ad);
        WebViewActivity web = nextOf(WebViewActivity.class);
        assertEquals("http://m.dealerapp.example/activity/newcar", web.getIntent().getStringExtra("URL"));
    }

    @Test
    public void aNewerReleaseIsOfferedAndDownloaded() throws Exception {
        byte[] pkg = "telvitix 1.2.0 package".getBytes("UTF-8");
        // The existing release row is kept so the end can check that adding the newer one left its
        // versionCode at 2.
        Map<String, Object> release = server.store.table("release").get(0);
        String url = server.saveFile("telvitix-1.2.0.apk", pkg);
        // versionCode 3 is above the existing 2, so the login screen offers the update.
        server.store.table("release").add(release(3, "1.2.0", url));
        show(SplashActivity.class);
        GuideActivity guide = next(GuideActivity.class);
        click(guide, R.id.btn_enter);
        next(LoginActivity.class);
        clickText(dialog().getWindow().getDecorView(), "下载");
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // The started service is only recorded, not run, so it is built and started here with the
        // recorded intent.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        File dir = app().getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        // The file is saved under the URL's last path segment.
        File saved = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        // The wait ends once the byte count matches; the content is then compared byte for byte.
        waitFor("the download", () -> saved.length() == pkg.length);
        assertArrayEquals(pkg, Files.readAllBytes(saved.toPath()));
        assertEquals(2, ((Number) release.get("versionCode")).intValue());
    }

    /**
     * Builds a row in the release table's shape, with force set to false.
     */
    private static Map<String, Object> release(int code, String version, String url) {
        return com.telvitix.stub.StubServer.map("versionCode", code, "version", version, "force", false,
                "updateMessage", "新版本 " + version, "url", url);
    }

    @Test
    public void losingTheNetworkReachesTheScreen() {
        AppPrefs.markFirstVisit();
        show(SplashActivity.class);
        LoginActivity login = next(LoginActivity.class);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after going offline.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The screen learns of each change from this broadcast, not from the shadow alone.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the notice", () -> toasted("没有网络，请检查网络连接！"));
        assertFalse(login.isConnectNet);
        shadowOf(cm).setActiveNetworkInfo(online);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("back online", () -> login.isConnectNet);
    }
}
