/*
 * Gson TypeToken capturing MTCEvent<MTCWritePayload> so its generic type survives erasure for JSON
 * deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCWritePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class WritePayloadEventType extends TypeToken<MTCEvent<MTCWritePayload>> {

}
