/*
 * Gson TypeToken capturing MTCEvent<MTCSaveFilePayload> so its generic type survives erasure for
 * JSON deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCSaveFilePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class SaveFileEventType extends TypeToken<MTCEvent<MTCSaveFilePayload>> {

}
