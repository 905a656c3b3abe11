/*
 * Gson TypeToken capturing MTCEvent<MTCAppendFilePayload> so its generic type survives erasure for
 * JSON deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCAppendFilePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class AppendFileEventType extends TypeToken<MTCEvent<MTCAppendFilePayload>> {

}
