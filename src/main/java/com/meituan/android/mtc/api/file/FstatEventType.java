/*
 * Gson TypeToken capturing MTCEvent<MTCFstatPayload> so its generic type survives erasure for JSON
 * deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCFstatPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class FstatEventType extends TypeToken<MTCEvent<MTCFstatPayload>> {

}
