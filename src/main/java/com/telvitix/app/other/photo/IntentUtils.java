/*
 * Builds the two intents used to get a picture: a camera capture that writes to a given uri, and a
 * gallery pick limited to images in external storage.
 */
package com.telvitix.app.other.photo;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照和相册选图的 Intent
 */
public class IntentUtils {

    /**
     * The camera writes the picture to output.
     */
    public static Intent getCaptureIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera saves the full image to output and the result intent
        // usually carries no data, so the picture is read back from output.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    /**
     * The picked image comes back as the result intent's data.
     */
    public static Intent getPickIntentWithGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Setting the data and the type together matters, because setData alone or setType alone
        // clears the other.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }
}
