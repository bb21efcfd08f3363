/*
 * Turns a picked image's Uri into a file path, reading file Uris directly and querying the content
 * resolver for every other scheme.
 */
package com.quaterix.manage.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册返回的Uri转为文件路径
 */
public class TCUtils {

    /**
     * file://直接取路径,content://从媒体库查询文件路径;取不到时返回null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Asks only for the media DATA column; a null cursor or an empty result leaves path null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider lacks the DATA column, instead of
                // returning null.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
