/*
 * Gson TypeToken capturing MTCEvent<MTCCopyFilePayload> so its generic type survives erasure for
 * JSON deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCCopyFilePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class CopyFileEventType extends TypeToken<MTCEvent<MTCCopyFilePayload>> {

}
