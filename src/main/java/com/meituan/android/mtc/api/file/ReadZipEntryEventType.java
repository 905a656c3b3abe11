/*
 * Gson TypeToken capturing MTCEvent<MTCReadZipEntryPayload> so its generic type survives erasure
 * for JSON deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCReadZipEntryPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class ReadZipEntryEventType extends TypeToken<MTCEvent<MTCReadZipEntryPayload>> {

}
