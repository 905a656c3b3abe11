/*
 * Gson TypeToken capturing MTCEvent<MTCWriteFilePayload> so its generic type survives erasure for
 * JSON deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCWriteFilePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class WriteFileEventType extends TypeToken<MTCEvent<MTCWriteFilePayload>> {

}
