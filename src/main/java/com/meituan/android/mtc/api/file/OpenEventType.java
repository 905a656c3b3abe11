/*
 * Gson TypeToken capturing MTCEvent<MTCOpenPayload> so its generic type survives erasure for
 * deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCOpenPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class OpenEventType extends TypeToken<MTCEvent<MTCOpenPayload>> {

}
