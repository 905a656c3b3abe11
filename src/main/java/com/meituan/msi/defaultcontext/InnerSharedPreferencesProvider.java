/*
 * Gives a container a private SharedPreferences file named from its name and id. The file size is
 * read from the app's shared_prefs directory and capped at 10 MiB. Every method uses the global
 * context, so each returns null or 0 when that context is not set.
 */
package com.meituan.msi.defaultcontext;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.provider.SharedPreferencesProvider;

import java.io.File;

/**
 * Default storage of a container that sets none: one preferences file per container and
 * bundle ("msi_<container>_<id>"), at most 10 MiB.
 */
public class InnerSharedPreferencesProvider implements SharedPreferencesProvider {
    /**
     * 10 MiB, that is 10485760 bytes.
     */
    private static final long LIMIT_SIZE = 10 * 1024 * 1024;
    private final String path;

    /**
     * An empty name or id is left out. Characters of the id outside letters, digits, '_', '.' and
     * '-' become '_'. For example, name "mrn" with id "a/b:1" gives "msi_mrn_a_b_1", and with both
     * empty the name is just "msi".
     */
    public InnerSharedPreferencesProvider(String containerName, String containerId) {
        StringBuilder builder = new StringBuilder("msi");
        if (!TextUtils.isEmpty(containerName)) {
            builder.append('_').append(containerName);
        }
        if (!TextUtils.isEmpty(containerId)) {
            builder.append('_').append(containerId.replaceAll("[^A-Za-z0-9_.-]", "_"));
        }
        this.path = builder.toString();
    }

    @Override
    public String getSharePreferencesPath() {
        return path;
    }

    @Override
    public SharedPreferences getSharedPreferences(String path) {
        // With no global context, no preferences are returned.
        Context context = ApiPortalGlobalEnv.getContext();
        return context == null ? null : context.getSharedPreferences(path, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(path);
    }

    @Override
    public long getSize(@NonNull String path) {
        Context context = ApiPortalGlobalEnv.getContext();
        if (context == null) {
            return 0;
        }
        // Measures the file's size on disk at <dataDir>/shared_prefs/<path>.xml, not its entry
        // count. A missing file counts as 0.
        File file = new File(context.getApplicationInfo().dataDir + "/shared_prefs/" + path + ".xml");
        return file.exists() ? file.length() : 0;
    }

    @Override
    public long limitSize() {
        return LIMIT_SIZE;
    }
}
