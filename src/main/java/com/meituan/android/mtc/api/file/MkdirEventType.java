/*
 * Gson TypeToken capturing MTCEvent<MTCMkdirPayload> so its generic type survives erasure for JSON
 * deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCMkdirPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class MkdirEventType extends TypeToken<MTCEvent<MTCMkdirPayload>> {

}
