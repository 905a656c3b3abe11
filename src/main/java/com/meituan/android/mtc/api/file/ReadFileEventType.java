/*
 * Gson TypeToken capturing MTCEvent<MTCReadFilePayload> so its generic type survives erasure for
 * JSON deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCReadFilePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class ReadFileEventType extends TypeToken<MTCEvent<MTCReadFilePayload>> {

}
