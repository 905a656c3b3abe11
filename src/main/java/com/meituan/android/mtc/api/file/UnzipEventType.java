/*
 * Gson TypeToken capturing MTCEvent<MTCUnzipPayload> so its generic type survives erasure for JSON
 * deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCUnzipPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class UnzipEventType extends TypeToken<MTCEvent<MTCUnzipPayload>> {

}
