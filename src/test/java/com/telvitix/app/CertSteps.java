/*
 * Puts test users into certified states and drives the app's certification photo capture. post is
 * the shared path for every server call: it sends the same form the app sends, signed with a
 * freshly issued token for the user, and asserts status 100. The certification steps use post,
 * then set the review outcome by writing a status into the user's map. takePhoto installs
 * MediaScanner as the media store provider, answers the camera intent by writing a generated PNG
 * to the requested file, and delivers the result. dialogShows, findText and assertShows search the
 * view tree of the latest dialog.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

/**
 * Certification steps other tests build on. The certified states are reached the way a user who
 * certified earlier reached them: through the server's own certification paths (with the signed-in
 * user's tk) and the reviewer's approval set in the store. Call them before signIn, so the app
 * reads the certified user at login.
 */
public final class CertSteps {
    /**
     * Holds only static steps and is never instantiated.
     */
    private CertSteps() {
    }

    /** The user applied for personal certification and the reviewer approved it. */
    public static void personCertified(AppTestBase t, Map<String, Object> user) {
        // The three photos are saved on the server first and posted under the names it stores them
        // by. The name sent is the user's current name from the map, as text.
        post(t, user, "/user/applyPersonalCert", "name", String.valueOf(user.get("name")),
                "idCardNum", "110101199003078888", "idCardFaceUrl", photo(t, "face.png"),
                "idCardBackUrl", photo(t, "back.png"), "businessCardUrl", photo(t, "card.png"));
        // The approval is written after the post returns, so the application the server stored is
        // already in place. Callers such as refusedCertificationIsSentAgain overwrite it
        // afterwards, with 2 for a refusal.
        user.put("userCertStatus", 3);
    }

    /**
     * The user (personally certified too) created a company with its licence and the
     * reviewer approved it: the user is its admin, companyCertStatus 3. Returns the company's id.
     */
    public static long companyCertified(AppTestBase t, Map<String, Object> user, String companyName) {
        // Runs personal certification first. Calling personCertified before this as well would
        // post the personal application twice.
        personCertified(t, user);
        // Posting a company name without a companyId applies to create that company. asksToJoin
        // posts to the same path with only companyId.
        post(t, user, "/user/applyCompanyCert", "company", companyName, "type", "0", "provinceId", "320000",
                "cityId", "320500", "licenseUrl", photo(t, "licence.png"), "street", "人民路1号");
        user.put("companyCertStatus", 3);
        // Expects the post to have written companyId into the map; if it is absent, the cast value
        // is null and longValue throws NullPointerException. The Number cast accepts an Integer or
        // a Long.
        return ((Number) user.get("companyId")).longValue();
    }

    /** The user asked to join the company; the admin has not answered yet. */
    public static void asksToJoin(AppTestBase t, Map<String, Object> user, long companyId) {
        // Only the company id is sent. CertTest reads the resulting member status as 0 and the
        // admin's flag as 1.
        post(t, user, "/user/applyCompanyCert", "companyId", String.valueOf(companyId));
    }

    /** A call to the server as the app makes it, for this user; fails unless it answers status 100. */
    public static String post(AppTestBase t, Map<String, Object> user, String path, String... kv) {
        try {
            // Every call asks the store for a new token for the user's uid, so a step needs no
            // login and never shares the app's token. The token leads the body, and kv follows as
            // key, value pairs.
            StringBuilder body = new StringBuilder("tk=" + t.server.store.newToken((String) user.get("uid")));
            // kv must hold whole pairs: an odd count reads past the end and fails as an
            // AssertionError through the catch below. Values are URL-encoded as UTF-8 but keys are
            // written as given, so keys must need no escaping.
            for (int i = 0; i < kv.length; i += 2) {
                body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(t.server.baseUrl() + path).openConnection();
            // Enabling output makes HttpURLConnection send a POST.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            String reply;
            // getInputStream throws on an HTTP error status, which ends in the catch. The \A
            // delimiter makes next() return the whole body as one token; an empty body throws
            // NoSuchElementException.
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                reply = s.useDelimiter("\\A").next();
            }
            JSONObject json = new JSONObject(reply);
            // The raw reply is the assertion message, so a refusal shows the server's whole
            // answer.
            assertEquals(reply, 100, json.getInt("status"));
            // data is returned as text whatever its JSON type. A reply without a data key throws
            // JSONException, which also becomes an AssertionError.
            return json.get("data").toString();
        } catch (Exception e) {
            // Checked and unchecked failures alike become AssertionError, so callers need no
            // throws clause and a failure reads as a failed test.
            throw new AssertionError(e);
        }
    }

    /** A photo stored on the server as an upload stores it; the name the server knows it by. */
    private static String photo(AppTestBase t, String name) {
        try {
            // Keeps only the text after the last '/' of the URL saveFile returns. A URL without
            // '/' comes back whole, since lastIndexOf gives -1 and substring(0) takes everything.
            String url = t.server.saveFile(name, png());
            return url.substring(url.lastIndexOf('/') + 1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static byte[] png() {
        // An 8 by 8 bitmap filled with one colour keeps the file small. Every call builds a new
        // array.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Taps a photo slot of a certification screen, picks "拍照" and takes the picture: the camera
     * writes the image to the file the screen asked for and returns RESULT_OK.
     */
    public static void takePhoto(AppTestBase t, Activity screen, int slotId) {
        // The provider must be registered before the tap, because starting the camera intent makes
        // the framework call MediaStore's scan_file, as MediaScanner's comment describes.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        t.click(screen, slotId);
        // The slot's tap opens a choice dialog, and the latest dialog is taken to be that one.
        t.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        // The camera intent must be the next started activity; the assertion fails if the screen
        // opened something else first.
        Intent camera = shadowOf(t.app()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream fos = new FileOutputStream(new File(out.getPath()))) {
            fos.write(png());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The looper is idled before and after the result, so work the screen has posted runs
        // within this step.
        t.idleFor(1000);
        // The result carries no data Intent. The picture is already in the file the screen named,
        // so RESULT_OK alone tells the screen to read it.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        t.idleFor(100);
    }

    /** A provider that only answers (query, call): it holds nothing and takes no writes. */
    public abstract static class AnswerOnlyProvider extends ContentProvider {
        /**
         * Returns true so the provider counts as loaded; there is no state to set up.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are refused by returning null here and 0 from delete and update, never by
         * throwing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The device's media scanner, as far as a camera intent needs it: for an app that targets an
     * SDK below 30, Android hands the camera's file:// output to MediaStore's "scan_file" call
     * (Intent.migrateExtraStreamToClipData); here the file is known under its own URI.
     */
    public static class MediaScanner extends AnswerOnlyProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // No media rows exist, so a query gets null rather than an empty cursor.
            return null;
        }
    }

    /** Whether the latest dialog shows a text containing this. */
    public static boolean dialogShows(String text) {
        // Returns false when no dialog has been shown, when the latest one is closed, or when the
        // text is not in its view tree. The text is matched by containment.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), text, false) != null;
    }

    /** The text view under v that shows this text (exactly, or containing it). */
    static View findText(View v, String text, boolean exact) {
        // Searches depth-first, checking a view before its children and the children in index
        // order. It returns the first match, or null if there is none.
        if (v instanceof TextView) {
            String shown = ((TextView) v).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void assertShows(String text) {
        // The message names the missing text, so a failure shows what was expected.
        assertTrue("the dialog does not show " + text, dialogShows(text));
    }
}
