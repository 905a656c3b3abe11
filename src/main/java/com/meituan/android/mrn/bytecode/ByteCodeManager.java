/*
 * Locates, checks, deletes and reports on precompiled bytecode files for JS bundles through a
 * single process-wide instance. createInstance must run with a Context before getInstance is
 * called. File paths come from the engine type and the bundle's complete name, and only QUICKJS
 * has a directory, so lookups for any other engine yield null or false. Status lookups read two
 * concurrent maps keyed by complete name. Download outcomes go to MRNDashboard as key-value
 * metrics.
 */
package com.meituan.android.mrn.bytecode;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.logging.a_2;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleEnvironment;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.monitor.MRNDashboard;
import com.meituan.android.mrn.utils.FileUtil;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public final class ByteCodeManager {

    // bytecode 相关路径
    private static final String HERMES_BYTECODE_DIR = "hermes_bytecode";
    private static final String HERMES_BYTECODE_SUFFIX = ".hbc";
    /**
     * Joined with the bundle environment prefix to form the QuickJS directory, and with a name to
     * form the file, e.g. name "foo" gives "foo.qjsbc".
     */
    private static final String QUICKJS_BYTECODE_DIR = "quickjs_bytecode";
    private static final String QUICKJS_BYTECODE_SUFFIX = ".qjsbc";

    /**
     * Reason codes are only written into the removeByteCode log line, next to the engine ordinal.
     */
    public static final int REASON_UNINSTALL = 3;
    public static final int REASON_BUNDLE_LOAD_FAIL = 4;

    /**
     * Kept from the first successful createInstance call, and later contexts are ignored.
     */
    private final Context mContext;

    private static ByteCodeManager sInstance;

    /**
     * bytecode 状态：
     * --- key = bundle 完整名称
     * --- value = bytecode 状态
     */
    private final Map<String, ByteCodeStatus> mHBCFileStatusMap = new ConcurrentHashMap<>();
    /**
     * Read before the Hermes map in getByteCodeStatus, so a bundle present in both reports its
     * QuickJS status.
     */
    private final Map<String, ByteCodeStatus> mQJSBCFileStatusMap = new ConcurrentHashMap<>();

    private ByteCodeManager(Context context) {
        mContext = context;
    }

    public static ByteCodeManager createInstance(Context context) {
        // This check runs before the instance check, so a null context throws even after the
        // instance exists.
        if (context == null) {
            throw new IllegalArgumentException("Invalid context argument");
        }
        // Only the first call builds the instance, and the class lock makes concurrent first calls
        // agree on one.
        if (sInstance == null) {
            synchronized (ByteCodeManager.class) {
                if (sInstance == null) {
                    sInstance = new ByteCodeManager(context);
                }
            }
        }

        return sInstance;
    }

    public static synchronized ByteCodeManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("createInstance() needs to be called before getInstance()");
        }

        return sInstance;
    }

    /**
     * Always false for engines other than QUICKJS, because getByteCodeFile returns null for them.
     */
    public boolean existByteCode(@NonNull MRNInstance.EngineType engineType, @NonNull String name) {
        File file = getByteCodeFile(engineType, name);
        return file != null && file.exists();
    }

    @Nullable
    public File getByteCodeDirectory(@NonNull MRNInstance.EngineType engineType) {
        // The bundle environment prefix is part of the directory name, so each environment gets
        // its own QuickJS bytecode directory.
        if (engineType == MRNInstance.EngineType.QUICKJS) {
            return CIPStorageCenter.requestFilePath(
                    mContext,
                    "mrn_cache",
                    MRNBundleEnvironment.getBundleEnvPrefixPath(mContext) +
                            QUICKJS_BYTECODE_DIR
            );
        }
        return null;
    }

    public File getByteCodeFile(@NonNull MRNInstance.EngineType engineType, @NonNull String name) {

        // The bytecode file is named after the bundle's complete name plus the QuickJS suffix,
        // resolved to an absolute path.
        if (engineType == MRNInstance.EngineType.QUICKJS) {
            return new File(getByteCodeDirectory(engineType), name + QUICKJS_BYTECODE_SUFFIX).getAbsoluteFile();
        }
        return null;
    }

    @NonNull
    public ByteCodeStatus getByteCodeStatus(MRNBundle bundle) {
        if (bundle == null) {
            return ByteCodeStatus.ERROR;
        }

        // Bundles found in neither map fall back to ERROR, as a null bundle does.
        ByteCodeStatus byteCodeStatus = ByteCodeStatus.ERROR;

        if (mQJSBCFileStatusMap.containsKey(bundle.getCompleteName())) {
            byteCodeStatus = mQJSBCFileStatusMap.get(bundle.getCompleteName());
        } else if (mHBCFileStatusMap.containsKey(bundle.getCompleteName())) {
            byteCodeStatus = mHBCFileStatusMap.get(bundle.getCompleteName());
        }

        return byteCodeStatus;
    }


    public void removeByteCode(@NonNull MRNInstance.EngineType engineType, String name, String version, int reason) {

        // The name and version are combined into the complete name, the same form used for the
        // file name and the status map keys.
        String completeName = MRNBundle.getCompleteName(name, version);

        File file = getByteCodeFile(engineType, completeName);

        // A missing file or a non-QuickJS engine makes this a no-op with nothing logged.
        if (file != null && file.exists()) {
            a_2.n("MRNLightEngine[ByteCodeManager@removeByteCode]", String.format(
                    Locale.ENGLISH,
                    "name: %s, engineType: %d, reason: %d",
                    completeName,
                    engineType.ordinal(),
                    reason
            ));
            // A failed delete is only logged and not rethrown, so callers cannot tell that the
            // file remains.
            try {
                FileUtil.deleteFile(file);
            } catch (IOException e) {
                a_2.g(
                        "MRNLightEngine[ByteCodeManager@removeByteCode]",
                        String.format(
                                Locale.ENGLISH,
                                "name: %s, engineType: %d, reason: %d, deleteFile fail: %s",
                                completeName,
                                engineType.ordinal(),
                                reason,
                                e
                        )
                );
            }
        }
    }

    public void reportByteCodeDownload(boolean result, Long time, String url, MRNBundle mrnBundle, String source) {
        // The success metric is sent on every call, with 1.0 for success and 0.0 for failure.
        MRNDashboard.newInstance().appendBundle(mrnBundle).appendTag("url", url).sendKV("MRNByteCodeDownloadSuccess", result ? 1.0F : 0.0F);
        if (result) {
            // The time is unboxed only here, so it must be non-null when the result is true and
            // may be null otherwise.
            MRNDashboard.newInstance().appendBundle(mrnBundle).appendTag("url", url).appendTag("reason", source).sendKV("MRNByteCodeDownloadTime", time.longValue());
        }
    }
}
