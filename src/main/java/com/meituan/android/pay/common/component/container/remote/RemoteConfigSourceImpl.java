/*
 * Forwards each getContainerConfig call to PayContainerRemoteConfigImpl.findContainerConfig with
 * its owner, which keeps the lookup logic in the owner class.
 */
package com.meituan.android.pay.common.component.container.remote;

import com.google.gson.JsonObject;

final class RemoteConfigSourceImpl implements RemoteContainerConfigSource {
    private final PayContainerRemoteConfigImpl owner;

    private RemoteConfigSourceImpl(PayContainerRemoteConfigImpl owner) {
        this.owner = owner;
    }

    public static RemoteContainerConfigSource forOwner(PayContainerRemoteConfigImpl owner) {
        return new RemoteConfigSourceImpl(owner);
    }

    @Override
    public final JsonObject getContainerConfig(String scene) {
        // Gives null when neither the remote config nor the default config has the scene.
        return PayContainerRemoteConfigImpl.findContainerConfig(owner, scene);
    }
}
