/*
 * Adapts Android's ContentResolver to MtContentResolver by taking the resolver from the context
 * and forwarding each query, write, stream and observer call with its arguments unchanged. When no
 * resolver exists, object-returning methods yield null and update and delete report 0 rows.
 * Observer registration and change notification are then dropped. FileNotFoundException from the
 * open methods comes straight from the platform.
 */
package com.meituan.android.privacy.interfaces.def;

import android.content.Context;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import com.meituan.android.privacy.interfaces.MtContentResolver;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unguarded fallback for MtContentResolver, used when no privacy factory is registered: forwards each call
 * to the platform service (null when there is none).
 */
public class DefContentResolver implements MtContentResolver {
    /**
     * Null only when the constructor got a null context or the context returned no resolver.
     */
    protected ContentResolver mTarget;

    public DefContentResolver(Context context, String bid) {
        mTarget = context == null ? null : context.getContentResolver();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The Cursor can be null both from a missing resolver and from the platform itself.
        // Callers must check for null and close any non-null Cursor they receive.
        return mTarget == null ? null : mTarget.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        return mTarget == null ? null : mTarget.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        // Bundle-based query form: selection, sort order and paging travel inside queryArgs
        // instead of separate strings.
        return mTarget == null ? null : mTarget.query(uri, projection, queryArgs, cancellationSignal);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return mTarget == null ? null : mTarget.insert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        // Zero is also the no-resolver result, so a 0 here does not tell "no rows matched" apart
        // from "no resolver".
        return mTarget == null ? 0 : mTarget.update(uri, values, where, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        // Same zero convention as update: the count of deleted rows, or 0 without a resolver.
        return mTarget == null ? 0 : mTarget.delete(uri, where, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return mTarget == null ? null : mTarget.getType(uri);
    }

    @Override
    public ParcelFileDescriptor openFileDescriptor(Uri uri, String mode) throws FileNotFoundException {
        // Descriptors and streams returned by this and the following open methods belong to the
        // caller, who must close them.
        return mTarget == null ? null : mTarget.openFileDescriptor(uri, mode);
    }

    @Override
    public AssetFileDescriptor openAssetFileDescriptor(Uri uri, String mode) throws FileNotFoundException {
        return mTarget == null ? null : mTarget.openAssetFileDescriptor(uri, mode);
    }

    @Override
    public InputStream openInputStream(Uri uri) throws FileNotFoundException {
        return mTarget == null ? null : mTarget.openInputStream(uri);
    }

    @Override
    public OutputStream openOutputStream(Uri uri) throws FileNotFoundException {
        // Overload without a mode; the platform picks its default write mode.
        return mTarget == null ? null : mTarget.openOutputStream(uri);
    }

    @Override
    public OutputStream openOutputStream(Uri uri, String mode) throws FileNotFoundException {
        return mTarget == null ? null : mTarget.openOutputStream(uri, mode);
    }

    @Override
    public void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        if (mTarget != null) {
            // Registration happens only when a resolver exists, so in that case a later unregister
            // for the same observer is also a no-op.
            mTarget.registerContentObserver(uri, notifyForDescendants, observer);
        }
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        if (mTarget != null) {
            mTarget.unregisterContentObserver(observer);
        }
    }

    @Override
    public void notifyChange(Uri uri, ContentObserver observer) {
        if (mTarget != null) {
            // The observer passed here is the one that caused the change. The platform delivers to
            // it only if it asked for self-change notifications.
            mTarget.notifyChange(uri, observer);
        }
    }
}
