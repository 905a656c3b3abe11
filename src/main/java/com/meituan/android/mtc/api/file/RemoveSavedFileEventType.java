/*
 * Gson TypeToken capturing MTCEvent<MTCRemoveSavedFilePayload> so that its generic type survives
 * erasure for JSON deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCRemoveSavedFilePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class RemoveSavedFileEventType extends TypeToken<MTCEvent<MTCRemoveSavedFilePayload>> {

}
