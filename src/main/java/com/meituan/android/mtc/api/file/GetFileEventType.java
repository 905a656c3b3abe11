/*
 * Gson TypeToken capturing MTCEvent<MTCGetFilePayload> so its generic type survives erasure for
 * JSON deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCGetFilePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class GetFileEventType extends TypeToken<MTCEvent<MTCGetFilePayload>> {

}
