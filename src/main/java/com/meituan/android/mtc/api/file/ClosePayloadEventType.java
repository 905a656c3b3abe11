/*
 * Gson TypeToken capturing MTCEvent<MTCClosePayload> so its generic type survives erasure for JSON
 * deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCClosePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class ClosePayloadEventType extends TypeToken<MTCEvent<MTCClosePayload>> {

}
