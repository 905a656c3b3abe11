/*
 * Gson TypeToken capturing MTCEvent<MTCRmdirPayload> so its generic type survives erasure for JSON
 * deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCRmdirPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class RmdirEventType extends TypeToken<MTCEvent<MTCRmdirPayload>> {

}
