/*
 * Gson TypeToken capturing MTCEvent<MTCAccessPayload> so its generic type survives erasure for
 * JSON deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCAccessPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class AccessEventType extends TypeToken<MTCEvent<MTCAccessPayload>> {

}
