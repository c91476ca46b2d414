/*
 * Registers a local video or image file with MediaStore's external content tables. If a row
 * already matches the file's absolute path, that row is updated; otherwise a new row is inserted.
 * Both methods fill ContentValues with the absolute path, the file name, a fixed value, the file
 * size and, for video, the duration. Both return a content Uri for the row. Column keys and the
 * selection string come from StringDecryptor.
 */
package com.obraren.wallpapersdk.media;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.starbaba.template.StringDecryptor;

import java.io.File;

/**
 * MediaStore增加图片和视频
 */
public class MediaStoreInserter {

    /**
     * 插入视频到MediaStore
     *
     * @param context  上下文
     * @param filePath 视频本地路径
     * @param duration 视频时长
     * @return 插入MediaStore后的Uri
     */
    public static Uri insertVideo(Context context, String filePath, long duration) {
        // A null or empty path returns null without touching the ContentResolver.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);

        ContentValues values = new ContentValues();
        values.put(StringDecryptor.decryptName(""), file.getAbsolutePath());
        values.put(StringDecryptor.decryptName(""), file.getName());
        values.put(StringDecryptor.decryptName(""), StringDecryptor.decryptName(""));
        // File.length() is 0 for a file that does not exist, so a missing file is still written
        // with size 0.
        values.put(StringDecryptor.decryptName(""), file.length());
        values.put(StringDecryptor.decryptName(""), duration);

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String where = StringDecryptor.decryptName("");
        String[] selectionArgs = {file.getAbsolutePath()};
        // Queries all columns, with the absolute path as the only selection argument, so a file
        // registered earlier is found again by its path.
        Cursor c = context.getContentResolver().query(uri, null, where, selectionArgs, null);
        if (c != null && c.moveToFirst()) {
            // Reads the id from the first matching row and closes the cursor before the update, so
            // the cursor is not held open during the write.
            long rowId = c.getLong(c.getColumnIndex(StringDecryptor.decryptName("")));
            c.close();
            context.getContentResolver().update(uri, values, where, selectionArgs);
            // Appends the existing row id to the table Uri, which gives the same form that insert
            // returns for a new row.
            return ContentUris.withAppendedId(uri, rowId);
        } else {
            if (c != null) {
                c.close();
            }
            // insert returns the new row's Uri, or null if the provider does not accept the row.
            return context.getContentResolver().insert(uri, values);
        }
    }

    /**
     * 插入图片到MediaStore
     *
     * @param context  上下文
     * @param filePath 图片本地路径
     * @return 插入MediaStore后的Uri
     */
    public static Uri insertImage(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);

        ContentValues values = new ContentValues();
        values.put(StringDecryptor.decryptName(""), file.getAbsolutePath());
        values.put(StringDecryptor.decryptName(""), file.getName());
        values.put(StringDecryptor.decryptName(""), StringDecryptor.decryptName(""));
        values.put(StringDecryptor.decryptName(""), file.length());

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String where = StringDecryptor.decryptName("");
        String[] selectionArgs = {file.getAbsolutePath()};
        Cursor c = context.getContentResolver().query(uri, null, where, selectionArgs, null);
        // Follows the same find, then update or insert, steps as insertVideo, but against the
        // images table and without a duration.
        if (c != null && c.moveToFirst()) {
            long rowId = c.getLong(c.getColumnIndex(StringDecryptor.decryptName("")));
            c.close();
            context.getContentResolver().update(uri, values, where, selectionArgs);
            return ContentUris.withAppendedId(uri, rowId);
        } else {
            if (c != null) {
                c.close();
            }
            return context.getContentResolver().insert(uri, values);
        }
    }
}
