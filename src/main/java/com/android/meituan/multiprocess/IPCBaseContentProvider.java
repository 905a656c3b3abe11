/*
 * Answers one cross-process call: a subclass supplies its process name, and call with
 * "getProcessName" returns it in a Bundle under "processName". The table operations query,
 * getType, insert, delete and update all answer null or zero, so the provider holds no data of its
 * own.
 */
package com.android.meituan.multiprocess;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * The content provider through which another process reaches a service of this process; method
 * "getProcessName" answers the name of the process it serves (key "processName").
 */
public abstract class IPCBaseContentProvider extends ContentProvider {

    public static final String METHOD_GET_PROCESS_NAME = "getProcessName";
    public static final String KEY_PROCESS_NAME = "processName";

    /**
     * Called anew for each matching call; the value is not cached here.
     */
    public abstract String getProcessName();

    @Override
    public boolean onCreate() {
        // There is nothing to set up, and true reports that the provider loaded.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method name, null included, yields null instead of a Bundle.
        if (METHOD_GET_PROCESS_NAME.equals(method)) {
            Bundle result = new Bundle();
            result.putString(KEY_PROCESS_NAME, getProcessName());
            return result;
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
