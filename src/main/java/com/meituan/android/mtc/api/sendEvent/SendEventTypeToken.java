/*
 * Gives Gson the full generic type needed to deserialize sendEvent requests with their typed
 * payload.
 */
package com.meituan.android.mtc.api.sendEvent;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.framework.MTCEvent;

class SendEventTypeToken extends TypeToken<MTCEvent<MTCSendEventPayload>> {

}
