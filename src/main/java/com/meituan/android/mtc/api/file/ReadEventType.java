/*
 * Gson TypeToken capturing MTCEvent<MTCReadPayload> so its generic type survives erasure for
 * deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCReadPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class ReadEventType extends TypeToken<MTCEvent<MTCReadPayload>> {

}
