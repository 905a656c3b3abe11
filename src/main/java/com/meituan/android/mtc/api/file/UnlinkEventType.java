/*
 * Gson TypeToken capturing MTCEvent<MTCUnlinkPayload> so its generic type survives erasure for
 * JSON deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCUnlinkPayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class UnlinkEventType extends TypeToken<MTCEvent<MTCUnlinkPayload>> {

}
