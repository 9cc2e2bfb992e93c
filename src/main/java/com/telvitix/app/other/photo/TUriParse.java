/*
 * Resolves a picture uri to a file path. File uris give their path directly, content uris are
 * looked up in the media store's data column, and every other outcome, null included, ends in a
 * TException.
 */
package com.telvitix.app.other.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Uri 转文件路径
 */
public class TUriParse {

    /**
     * A file uri gives its path; a content uri gives the file path the media store keeps for it.
     */
    public static String getFilePathWithUri(Uri uri, Activity activity) throws TException {
        // A null uri fails with TYPE_URI_NULL before any scheme is checked.
        if (uri == null) {
            throw new TException(TExceptionType.TYPE_URI_NULL);
        }
        String path = null;
        // Any scheme other than file or content leaves path null, so it fails below with
        // TYPE_URI_PARSE_FAIL.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // The query can return null, which also leaves path null and ends in the parse
            // failure.
            Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // A missing column (index -1) or an empty cursor leaves path null; only the
                    // first row is read.
                    if (index >= 0 && cursor.moveToFirst()) {
                        path = cursor.getString(index);
                    }
                } finally {
                    // Closed in finally, so the cursor is released even when reading it throws.
                    cursor.close();
                }
            }
        }
        // Catches both null and "", for example a row whose data column is empty.
        if (TextUtils.isEmpty(path)) {
            throw new TException(TExceptionType.TYPE_URI_PARSE_FAIL);
        }
        return path;
    }
}
