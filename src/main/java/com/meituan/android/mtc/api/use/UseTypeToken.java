/*
 * Gives Gson the full generic type needed to deserialize use requests with their typed payload.
 */
package com.meituan.android.mtc.api.use;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.framework.MTCEvent;

class UseTypeToken extends TypeToken<MTCEvent<MTCUsePayload>> {

}
