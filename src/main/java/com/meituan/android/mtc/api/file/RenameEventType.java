/*
 * Gson TypeToken capturing MTCEvent<MTCRenamePayload> so its generic type survives erasure for
 * JSON deserialization.
 */
package com.meituan.android.mtc.api.file;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCRenamePayload;
import com.meituan.android.mtc.api.framework.MTCEvent;

class RenameEventType extends TypeToken<MTCEvent<MTCRenamePayload>> {

}
