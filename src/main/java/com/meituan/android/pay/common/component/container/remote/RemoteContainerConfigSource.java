/*
 * Looks up the container config JSON for a scene; PayContainerIntentBuilder uses it to seed new
 * container data.
 */
package com.meituan.android.pay.common.component.container.remote;

import com.google.gson.JsonObject;

public interface RemoteContainerConfigSource {
    JsonObject getContainerConfig(String scene);
}
