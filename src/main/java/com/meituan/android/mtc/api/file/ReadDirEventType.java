/*
 * Gson TypeToken capturing MTCEvent<MTCReadDirPayload> so its generic type survives erasure for
 * JSON deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCReadDirPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class ReadDirEventType extends TypeToken<MTCEvent<MTCReadDirPayload>> {

}
