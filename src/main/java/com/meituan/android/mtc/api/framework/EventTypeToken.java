/*
 * Gson type token for MTCEvent<MTCBasePayload>, used by AbstractApi.parseEvent.
 */
package com.meituan.android.mtc.api.framework;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

class EventTypeToken extends TypeToken<MTCEvent<MTCBasePayload>>{
}
