/*
 * Builds the photo folder list from the device image store: an all-photos entry first, then one
 * entry per storage bucket. It asks the privacy permission guard for read access and returns an
 * empty list when the guard is missing or the check is not positive. Rows that lack a path, bucket
 * id or bucket name are skipped. Every other path is prepended to both the all-photos entry and
 * its bucket's entry, so the ascending date_modified sort ends up newest first.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.android.identifycardrecognizer.bean.CardTextListBean;
import com.meituan.android.privacy.interfaces.Privacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaFolderLoader {

    // 时间
    private static final String DATE = "date_modified";
    // 查询类型
    private static final Uri QUERY_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Column order matters: the loop reads path, bucket id and bucket name at indexes 1, 2 and 3.
     */
    static final String[] PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    public static List<CardTextListBean> loadFolders(Context context) {
        List<CardTextListBean> folders = new ArrayList<>();
        if (Privacy.createPermissionGuard() != null) {
            // Only a result above 0 counts as granted; otherwise the empty list is returned.
            if (Privacy.createPermissionGuard().checkPermission(context, getStoragePermission(context), "jf-a46271f439dbd2ff")
                    > 0) {
                Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), QUERY_URI, PROJECTION, null, DATE);
                Map<String, CardTextListBean> folderMap = new HashMap<>();
                CardTextListBean folder = new CardTextListBean();
                folder.setContent("所有照片");
                try {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(1);
                        String bucketId = cursor.getString(2);
                        String bucketName = cursor.getString(3);
                        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(bucketId) || TextUtils.isEmpty(bucketName)) {
                            continue;
                        }
                        folder.setContent("所有照片");
                        folder.getItems().add(0, path);
                        if (!folderMap.containsKey(bucketId)) {
                            CardTextListBean currentFolder = new CardTextListBean();
                            currentFolder.setContent(bucketName);
                            currentFolder.getItems().add(path);
                            folderMap.put(bucketId, currentFolder);
                        } else {
                            CardTextListBean currentFolder = folderMap.get(bucketId);
                            currentFolder.getItems().add(0, path);
                        }
                    }
                } finally {
                    // The finally block closes the cursor even when reading a row throws.
                    cursor.close();
                }
                folders.add(folder);
                // HashMap iteration order is unspecified, so the bucket entries after the
                // all-photos entry come in no set order.
                for (Map.Entry<String, CardTextListBean> entry : folderMap.entrySet()) {
                    folders.add(entry.getValue());
                }
            }
        }
        return folders;
    }

    public static String getStoragePermission(Context context) {
        // On Android 13 (TIRAMISU) and later, when the app also targets it, the media images
        // permission is checked. Otherwise, and for a null context, the storage read permission is
        // checked.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            return "Media.images";
        }
        return "Storage.read";
    }

}
