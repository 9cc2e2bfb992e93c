/*
 * Drives the profile screen end to end under Robolectric: it signs a user in and opens the profile
 * from the me tab. The gallery and the system crop screen never run; the test takes their started
 * intents from the application's shadow and answers them with results that point at JPEG files it
 * writes itself. It then polls the account map until its picUrl changes and checks that the stored
 * bytes decode as an image. The server updates the map returned by account, so the test reads it
 * after the upload instead of fetching the account again.
 */
package com.telvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.telvitix.app.activity.EditUserAvatarActivity;
import com.telvitix.app.activity.UserInformationActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.view.TobView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/** My profile from the me tab, and a new avatar through the gallery or the camera and the crop. */
public class ProfileTest extends UserAreaTestBase {

    @Test
    public void newAvatarFromTheGallery() throws Exception {
        Map<String, Object> me = account("13800000164", "secret1");
        UserInformationActivity info = openProfile("13800000164");
        assertEquals("用户0164", text(info, R.id.tv_user_name));
        assertEquals("13800000164", text(info, R.id.tv_phone_number));
        // A new account has no main product, so the row shows the placeholder.
        assertEquals("--", text(info, R.id.tv_main_product));

        click(info, R.id.llyt_upload_user_avatar);
        pickFromGallery(info);

        String url = waitForNewAvatar(me, "");
        // The server holding the new url is not enough: the signed-in user cached in the
        // application must also end up with the same url.
        waitFor("the app to hold the new avatar", () -> url.equals(BaseApplication.getCurrentUser().getPicUrl()));
    }

    @Test
    public void newAvatarFromTheCameraOnTheAvatarPage() throws Exception {
        Map<String, Object> me = account("13800000165", "secret1");
        // An existing avatar file gives the account a real old url. The avatar page receives that
        // url, and the wait at the end compares against it.
        me.put("picUrl", server.saveFile("old.jpg", new byte[]{1, 2, 3}));
        UserInformationActivity info = openProfile("13800000165");

        click(info, R.id.upload_user_avatar);
        EditUserAvatarActivity page = next(EditUserAvatarActivity.class);
        assertEquals(me.get("picUrl"), page.getIntent().getStringExtra("userHeadPicUrl"));
        // The title bar's right view opens the same source dialog as the profile screen, so the
        // gallery helper can answer it with this page as the receiver.
        tap(((TobView) page.findViewById(R.id.tob_view)).getRightView());
        pickFromGallery(page);

        waitForNewAvatar(me, (String) me.get("picUrl"));
    }

    private UserInformationActivity openProfile(String phone) {
        // Both permissions the avatar flow can ask for are granted before signing in.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = signIn(phone, "secret1");
        tab(main, 4);
        tap(view(main, R.id.cv_user_information));
        return next(UserInformationActivity.class);
    }

    /** The gallery returns a picture of the Pictures folder, then the system crop screen cuts it. */
    private void pickFromGallery(Activity screen) throws IOException {
        dialogTap("相册");
        // Robolectric only records the pick intent; the test plays the gallery by answering it on
        // the next lines.
        Intent pick = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.jpg"));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(screen);
    }

    /** The system crop screen: writes the square it cut to the file the app asked for, and returns. */
    private void crop(Activity screen) throws IOException {
        Intent crop = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The app names the crop's output file in EXTRA_OUTPUT. A real JPEG must be written there,
        // because the crop result carries no data of its own.
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** Waits until the server holds a new avatar for the user; checks it is the uploaded image. */
    private String waitForNewAvatar(Map<String, Object> me, String old) throws IOException {
        waitFor("the new avatar", () -> !old.equals(me.get("picUrl")));
        String url = (String) me.get("picUrl");
        byte[] stored = server.readFile(url);
        assertNotNull(stored);
        // A non-null bitmap proves that the server stored a decodable image, not just some bytes.
        assertNotNull(BitmapFactory.decodeByteArray(stored, 0, stored.length));
        return url;
    }

    private static File picture(File f) throws IOException {
        // Fails unless the parent directory exists or can be created; the || skips mkdirs when the
        // directory is already there.
        assertTrue(f.getParentFile().isDirectory() || f.getParentFile().mkdirs());
        // A 60 by 60 solid blue bitmap, compressed as JPEG at quality 90, serves as both the
        // gallery file and the crop output.
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
