/*
 * Gson TypeToken capturing MTCEvent<MTCTruncatePayload> so its generic type survives erasure for
 * JSON deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCTruncatePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class TruncateEventType extends TypeToken<MTCEvent<MTCTruncatePayload>> {

}
