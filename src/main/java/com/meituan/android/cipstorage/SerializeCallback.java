/*
 * Completion callback for PrefixedStorage.putObject. When the store reports success, it serializes
 * the value to the primary file and records the write result in flags[1]. It then deletes the
 * backup file once that write succeeded and the two paths differ. On failure nothing runs, so
 * flags[1] stays false.
 */
package com.meituan.android.cipstorage;

import android.text.TextUtils;

import java.io.File;

final class SerializeCallback implements MMKV.ICallBack {
    SerializeCallback(final boolean[] flags, final String path, final Serializer serializer, final Object object, final String backup) {
        this.flags = flags;
        this.filePath = path;
        this.serializer = serializer;
        this.value = object;
        this.backupPath = backup;
    }

    @Override
    public final void callback(boolean success) {
        if (success) {
            boolean writeSuccess = FileStorage.writeFile(CipConfig.context, filePath, serializer.serializeAsString(value));

            // flags is the caller's array, and putObject reads this slot after store.putObject
            // returns.
            flags[1] = writeSuccess;
            // delete the backup file when the write succeeded and it is not the file just written
            if (writeSuccess && !TextUtils.equals(filePath, backupPath)) {
                FileUtils.delete(new File(backupPath));
            }
        }
    }

    final boolean[] flags;
    final String filePath;
    final Serializer serializer;
    final Object value;
    final String backupPath;
}
