/*
 * Exposes the logged-in user to other processes through a content provider whose authority is the
 * package name plus ".passport.provider". query answers only the "user" path, with a one-column
 * cursor filled from UserCenter's current user serialized by Gson. The "change" path carries no
 * data; it is the URI that notifyUserChanged signals so that observers know to query again.
 * Inserts, updates, deletes and type lookups return null or 0.
 */
package com.meituan.passport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.passport.pojo.User;

/**
 * Shares the signed-in user with the app's other processes: path "user" (id 0) answers one row
 * whose column 0 is the user JSON (no row when nobody is logged in); path "change" (id 1) is
 * notified on each login and logout.
 */
public class PassportContentProvider extends ContentProvider {
    public static final int USER = 0;
    public static final int CHANGE = 1;
    private static final String[] PATHS = {"user", "change"};

    public static String getAuthority(String packageName) {
        return packageName + ".passport.provider";
    }

    /**
     * An id outside 0..1 throws ArrayIndexOutOfBoundsException.
     */
    public static Uri getUri(String packageName, int id) {
        return Uri.parse("content://" + getAuthority(packageName) + "/" + PATHS[id]);
    }

    static void notifyUserChanged(Context context) {
        // Any exception from the resolver is swallowed, so a failed notification cannot break the
        // login or logout that triggered it.
        try {
            context.getContentResolver().notifyChange(getUri(context.getPackageName(), CHANGE), null);
        } catch (Exception e) {
            // No observer process is running.
        }
    }

    private UriMatcher matcher() {
        // The matcher is rebuilt on every call from the context's package name, so the provider
        // keeps nothing between queries.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = getAuthority(getContext().getPackageName());
        matcher.addURI(authority, PATHS[USER], USER);
        matcher.addURI(authority, PATHS[CHANGE], CHANGE);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Only the user path answers; the change path and unknown URIs get null, not an empty
        // cursor.
        if (matcher().match(uri) != USER) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"user"});
        User user = UserCenter.getInstance(getContext()).getUser();
        // With nobody logged in the cursor is empty but not null, so callers must check the row
        // count.
        if (user != null) {
            cursor.addRow(new Object[]{new Gson().toJson(user)});
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
