/*
 * Gson TypeToken capturing MTCEvent<MTCFtruncatePayload> so its generic type survives erasure for
 * JSON deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCFtruncatePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class FtruncateEventType extends TypeToken<MTCEvent<MTCFtruncatePayload>> {

}
