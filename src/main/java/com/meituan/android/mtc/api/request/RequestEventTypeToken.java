/*
 * Gson type token for request events, used by RequestApi2.buildEvent.
 */
package com.meituan.android.mtc.api.request;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.framework.MTCEvent;

class RequestEventTypeToken extends TypeToken<MTCEvent<MTCRequestPayload>> {
}
