/*
 * Decides whether a media-store image is a screenshot and where it lives. query asks the images
 * table for rows added from ten seconds before the event onward and takes only the newest. It
 * accepts that row if its name contains a screenshot keyword, and dealWithPath then supplies a
 * path when the store gave none. The device checks report the maker and Android level, and
 * checkPermission reports whether image reading is granted.
 */
package com.meituan.msi.module;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.meituan.msi.api.capturescreen.BaseListenCaptureScreen;
import com.meituan.msi.api.capturescreen.IObserverModule;
import com.meituan.msi.log.ApiLog;

import java.io.File;
import java.util.Locale;

/**
 * Tells screenshots apart in the media store: by their file name, and by being added just after
 * the last screenshot event.
 */
public class ScreenCaptureHelp {
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    /** Makers whose media store has the screenshot's full path. */
    private static final String[] ROM_LIST = {"vivo", "oppo", "realme", "oneplus"};
    /** How far (s) before the event a screenshot may have been added. */
    private static final long ADDED_WINDOW = 10;

    public static boolean isScreenShotFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Lowercased with Locale.ROOT so matching does not change with the user's language; for
        // example "Screen_Capture_1.jpg" becomes "screen_capture_1.jpg" and matches
        // "screen_capture".
        String lower = name.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    public static boolean oppoTarget30() {
        // True only on OPPO devices running Android 11 (API 30) or later.
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isCurrentDeviceInRomList() {
        for (String rom : ROM_LIST) {
            if (rom.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkPermission(Context context) {
        if (context == null) {
            return false;
        }
        // Android 13 and later gate image reading behind READ_MEDIA_IMAGES; earlier versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The newest image added to the media store within a few seconds of the event, if its name
     * is a screenshot's.
     */
    @Nullable
    public static BaseListenCaptureScreen.ScreenInfo query(Uri uri, IObserverModule module, long eventTimeSeconds) {
        Context context = module == null ? null : module.getContext();
        if (context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        // Column order fixes the indexes read below: 0 name, 1 added time, 2 folder, 3 MIME type,
        // 4 path. From Android 10 the path column is the folder relative to external storage;
        // before that it is the full file path.
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.MediaColumns.RELATIVE_PATH
                        : MediaStore.MediaColumns.DATA};
        String selection = MediaStore.Images.Media.DATE_ADDED + " >= ?";
        // DATE_ADDED is in seconds, so an event at 1000 selects rows added at 990 or later.
        String[] args = {String.valueOf(eventTimeSeconds - ADDED_WINDOW)};
        try (Cursor cursor = resolver.query(uri, projection, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            BaseListenCaptureScreen.ScreenInfo info = new BaseListenCaptureScreen.ScreenInfo();
            info.name = cursor.getString(0);
            info.time = cursor.getLong(1);
            info.bucket_name = cursor.getString(2);
            info.type = cursor.getString(3);
            String relativePath = cursor.getString(4);
            // Only the newest row is tested, so if it is not named like a screenshot the result is
            // null even when an older matching row exists.
            if (!isScreenShotFile(info.name)) {
                return null;
            }
            // The relative path is joined to the name with no separator added, so
            // "Pictures/Screenshots/" plus "a.png" becomes <external
            // storage>/Pictures/Screenshots/a.png.
            info.path = relativePath == null ? null
                    : Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? relativePath
                    : new File(Environment.getExternalStorageDirectory(), relativePath + info.name).getPath();
            return info;
        } catch (Exception e) {
            // Any exception from the query or cursor is logged and treated as no screenshot.
            ApiLog.loganLogic("screenshot query failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The screenshot's full path, built from its folder and name when the store gave none.
     */
    public static String dealWithPath(BaseListenCaptureScreen.ScreenInfo info) {
        if (!TextUtils.isEmpty(info.path)) {
            return info.path;
        }
        // With no stored path and no folder, "a.png" resolves to <public
        // Pictures>/Screenshots/a.png.
        String bucket = TextUtils.isEmpty(info.bucket_name) ? "Screenshots" : info.bucket_name;
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), bucket);
        return new File(dir, info.name == null ? "" : info.name).getPath();
    }
}
