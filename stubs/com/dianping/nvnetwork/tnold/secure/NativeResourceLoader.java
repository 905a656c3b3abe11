/*
 * Stand-in for the card detector's native library and model delivery (a device-side native
 * library and downloaded models, not rebuilt here). The detector stand-in is plain Java, so there
 * is no library to load; a model is found where delivery puts it, the app's files folder
 * "cardscanner", and is missing until a file of its name stands there.
 */
package com.dianping.nvnetwork.tnold.secure;

import android.content.Context;

import com.dianping.networklog.common.ContextHolder;

import java.io.File;

public final class NativeResourceLoader {
    private NativeResourceLoader() {
    }

    public static boolean loadLibrary() {
        return true;
    }

    /** The model file's path, or null when it was not delivered. */
    public static String loadModel(String modelName) {
        Context context = ContextHolder.appContext;
        if (context == null || modelName == null) {
            return null;
        }
        File model = new File(new File(context.getFilesDir(), "cardscanner"), modelName);
        return model.isFile() ? model.getAbsolutePath() : null;
    }
}
