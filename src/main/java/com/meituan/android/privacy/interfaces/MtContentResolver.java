/*
 * Mirrors ContentResolver's query, insert, update, delete, type, file and stream openers, and
 * observer calls with the platform's signatures. Each method takes the target Uri, except
 * unregisterContentObserver.
 */
package com.meituan.android.privacy.interfaces;

import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ContentResolver behind the privacy guard: contacts, calendar and media URIs need their
 * permission for the business id; other URIs pass.
 */
public interface MtContentResolver {
    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    /**
     * Three query forms: plain, with a CancellationSignal, and the Bundle form, where selection
     * and sort go inside queryArgs.
     */
    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal);

    Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal);

    Uri insert(Uri uri, ContentValues values);

    int update(Uri uri, ContentValues values, String where, String[] selectionArgs);

    int delete(Uri uri, String where, String[] selectionArgs);

    String getType(Uri uri);

    /**
     * The file and stream openers throw FileNotFoundException, as the platform does, when the Uri
     * cannot be opened.
     */
    ParcelFileDescriptor openFileDescriptor(Uri uri, String mode) throws FileNotFoundException;

    AssetFileDescriptor openAssetFileDescriptor(Uri uri, String mode) throws FileNotFoundException;

    InputStream openInputStream(Uri uri) throws FileNotFoundException;

    OutputStream openOutputStream(Uri uri) throws FileNotFoundException;

    /**
     * mode is the platform's string, such as "w", "wa" or "rwt".
     */
    OutputStream openOutputStream(Uri uri, String mode) throws FileNotFoundException;

    /**
     * Observers are registered per Uri, with notifyForDescendants covering child paths, and are
     * removed by instance alone.
     */
    void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer);

    void unregisterContentObserver(ContentObserver observer);

    void notifyChange(Uri uri, ContentObserver observer);
}
