/*
 * Gson TypeToken for a List of MTCReadZipEntryPayload.Entry, keeping the element type for
 * deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCReadZipEntryPayload;

import java.util.List;

class ZipEntryListType extends TypeToken<List<MTCReadZipEntryPayload.Entry>> {

}
