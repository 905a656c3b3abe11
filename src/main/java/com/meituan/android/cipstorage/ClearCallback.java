/*
 * MMKV callback used by PrefixedStorage.flush after the store is cleared. It deletes the owner's
 * primary and backup path prefixes whatever the success flag says.
 */
package com.meituan.android.cipstorage;

final class ClearCallback implements MMKV.ICallBack {
    ClearCallback(final PrefixedStorage owner) {
        this.owner = owner;
    }

    @Override
    public final void callback(boolean success) {
        FileUtils.deletePath(owner.pathPrefix);
        FileUtils.deletePath(owner.backupPathPrefix);
    }

    final PrefixedStorage owner;
}
