/*
 * Gson TypeToken capturing MTCEvent<MTCStatPayload> so its generic type survives erasure for
 * deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCStatPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class StatEventType extends TypeToken<MTCEvent<MTCStatPayload>> {

}
