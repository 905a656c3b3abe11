/*
 * Runs bundle updates against the bundle server on one background thread. updateBundles queues
 * updateBundlesSync, which calls checkUpdate, caches the reply's list and installs every listed
 * bundle and meta bundle that is not older than the local one. downloadAndInstall does each
 * install by driving BundleInstaller with an inline config that installs through MRNBundleManager
 * and captures the result. The shared state is the singleton and its lazily read, volatile
 * check-update URL; tasks queued on the single executor run one after another in submission order.
 */
package com.meituan.android.mrn.update;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.IAppProvider;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleEnvironment;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNStorageManager;
import com.meituan.android.mrn.utils.BundleUtils;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Keeps the installed bundles up to date with the bundle server of the current check-update environment
 * (MRNBundleEnvironment). A check-update call posts the installed bundles and the names asked for to
 * {base}api/mrn/checkUpdate; the reply lists the bundles to have ({code: 0, data: [ResponseBundle]}). Each one
 * that is not installed at that version is downloaded (its zip's MD5 checked when given), installed through
 * MRNBundleManager, and recorded (BundleUpdateInfo); the list is cached in MRNBundleConfigManager.
 */
public class MRNUpdater {
    private static final String TAG = "MRNUpdater";
    public static final String CHECK_UPDATE_PATH = "api/mrn/checkUpdate";
    /**
     * Content type of the check-update POST body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Volatile so the double-checked locking in getShareInstance publishes a fully built instance.
     */
    private static volatile MRNUpdater sInstance;

    /** Told once with the bundles installed by an update, or the failure. */
    public interface UpdateCallback {
        void onUpdateFinished(List<MRNBundle> installed, Throwable error);
    }

    /**
     * One daemon thread, so updates never overlap and a pending update does not keep the process
     * alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mrn-updater");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * One client is shared by every check-update call, with a 15 s connect and a 30 s read
     * timeout.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Null means not yet read; once read, the value is kept until setCheckUpdateService runs
     * again.
     */
    private volatile String mCheckUpdateUrl;

    public static MRNUpdater getShareInstance() {
        if (sInstance == null) {
            synchronized (MRNUpdater.class) {
                if (sInstance == null) {
                    sInstance = new MRNUpdater();
                }
            }
        }
        return sInstance;
    }

    private Context context() {
        return AppContextGetter.getContext();
    }

    /** Re-reads the check-update base URL of the current environment. */
    public void setCheckUpdateService() {
        Context context = context();
        // Without an app context the URL stays null, so the next getCheckUpdateUrl call tries
        // again.
        mCheckUpdateUrl = context == null ? null : MRNBundleEnvironment.getCurrentCheckUpdateUrl(context);
    }

    public String getCheckUpdateUrl() {
        // A null result is re-read on every call, while an empty string is kept and then rejected
        // by checkUpdate.
        if (mCheckUpdateUrl == null) {
            setCheckUpdateService();
        }
        return mCheckUpdateUrl;
    }

    /** Checks every installed bundle, in the background. */
    public void checkUpdateAll() {
        // No callback is given, so any failure is only logged.
        updateBundles(null, null);
    }

    /** Checks and installs the named bundles (null: all installed ones), in the background. */
    public void updateBundles(final List<String> bundleNames, final UpdateCallback callback) {
        mExecutor.execute(() -> {
            List<MRNBundle> installed = null;
            Throwable error = null;
            try {
                installed = updateBundlesSync(bundleNames);
            } catch (IOException | JSONException | RuntimeException e) {
                error = e;
                FLog.h(TAG, "updateBundles", e);
            }
            if (callback != null) {
                // The callback runs on the updater thread, not on the caller's thread.
                callback.onUpdateFinished(installed, error);
            }
        });
    }

    /** The check-update call: the bundles the server lists for these names (null: the installed ones). */
    public List<ResponseBundle> checkUpdate(List<String> bundleNames) throws IOException, JSONException {
        String base = getCheckUpdateUrl();
        // With no base URL, the call fails before any bundle is read or any request is sent.
        if (TextUtils.isEmpty(base)) {
            throw new IOException("no check-update server");
        }
        Context context = context();
        IAppProvider app = AppProvider.instance();
        // The store supplies each installed bundle's recorded id for the request.
        BundleUpdateInfo.Store store = new BundleUpdateInfo.Store(context);
        JSONObject body = new JSONObject();
        body.put("appName", app.getAppName());
        body.put("appVersion", app.getVersionName());
        body.put("platform", "android");
        JSONArray local = new JSONArray();
        // Every installed bundle is reported, even when specific names are asked for; the id is
        // added only when a record exists.
        for (MRNBundle bundle : MRNBundleManager.createInstance(context).getAllBundles()) {
            JSONObject item = new JSONObject();
            item.put("name", bundle.name);
            item.put("version", bundle.version);
            RequestBundleInfo info = RequestBundleInfo.fromMRNBundle(bundle, store);
            if (info != null) {
                item.put("id", info.id);
            }
            local.put(item);
        }
        body.put("bundles", local);
        // A null list leaves the names field out of the body entirely.
        if (bundleNames != null) {
            body.put("names", new JSONArray(bundleNames));
        }
        Request request = new Request.Builder()
                .url(base + CHECK_UPDATE_PATH)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("check update failed: HTTP " + response.code());
            }
            JSONObject reply = new JSONObject(response.body().string());
            // A missing code defaults to -1, so it fails like any nonzero code.
            if (reply.optInt("code", -1) != 0) {
                throw new IOException("check update failed: " + reply.optString("message"));
            }
            JSONArray data = reply.optJSONArray("data");
            // A missing data array is parsed as an empty list, and a null Gson result also becomes
            // an empty list.
            List<ResponseBundle> bundles = ConversionUtil.getGson().fromJson(data == null ? "[]" : data.toString(),
                    new TypeToken<List<ResponseBundle>>() {
                    }.getType());
            return bundles == null ? new ArrayList<>() : bundles;
        }
    }

    /** Checks, then downloads and installs each listed bundle newer than the installed one; returns those installed. */
    public List<MRNBundle> updateBundlesSync(List<String> bundleNames) throws IOException, JSONException {
        List<ResponseBundle> listed = checkUpdate(bundleNames);
        // The list is cached right after the check, before any download, so it is cached even when
        // the installs fail.
        MRNBundleConfigManager.addBundleToList(listed, null);
        Context context = context();
        MRNBundleManager bundleManager = MRNBundleManager.createInstance(context);
        BundleUpdateInfo.Store store = new BundleUpdateInfo.Store(context);
        List<MRNBundle> installed = new ArrayList<>();
        for (ResponseBundle bundle : listed) {
            // Meta bundles go first and the listed bundle last, so what it depends on is installed
            // before it.
            List<ResponseBundle> toInstall = new ArrayList<>();
            if (bundle.meta != null) {
                toInstall.addAll(bundle.meta);
            }
            toInstall.add(bundle);
            for (ResponseBundle item : toInstall) {
                MRNBundle local = bundleManager.getBundle(item.name);
                // Skipped when the installed version compares equal or newer; a bundle that is not
                // installed at all is always fetched.
                if (local != null && BundleUtils.compareBundleVersion(local.version, item.version) >= 0) {
                    continue;
                }
                // Unlike installBundleWithMetaBundles, a failed meta bundle does not stop the
                // rest; the failure only leaves it out of the result.
                MRNBundle result = downloadAndInstall(item);
                if (result != null) {
                    BundleUpdateInfo info = new BundleUpdateInfo();
                    // The record id is the listing's md5 when present, otherwise the bundle's
                    // complete name.
                    info.setId(item.md5 == null ? item.getCompleteName() : item.md5);
                    // The record is keyed by the name and version of the bundle actually installed
                    // from the file.
                    store.set(result.name, result.version, info);
                    installed.add(result);
                }
            }
        }
        return installed;
    }

    private MRNBundle downloadAndInstall(ResponseBundle bundle) {
        // A one-element array lets the inline config pass the installed bundle out. This works
        // because installBundle runs synchronously on this thread.
        final MRNBundle[] installed = new MRNBundle[1];
        BundleInstallConfig config = new BundleInstallConfig() {
            @Override
            public int getDownloadTimeout() {
                // Zero makes BundleInstaller fall back to its 30 s read timeout.
                return 0;
            }

            @Override
            public File getInstallTargetPath(String name, String version, boolean isQuickJS) {
                return MRNStorageManager.sharedInstance().getDioBundlePath(name, version, isQuickJS);
            }

            @Override
            public boolean installBundle(String name, String version, File file, BundleInstallOptions options) {
                // BundleInstaller fills in only the tags of the options, so quickInstall keeps its
                // default value.
                installed[0] = MRNBundleManager.sharedInstance().installBundleFromFile(file, options.quickInstall);
                return installed[0] != null;
            }

            @Override
            public boolean isBundleInstalled(String name, String version, boolean isDiffFile) {
                return MRNBundleManager.sharedInstance().getBundle(name, version) != null;
            }

            @Override
            public boolean needToInstallBundle(String name, String version, boolean diffUpdateBundle, String tags) {
                // The diff flag and tags are ignored; an install is needed only when this exact
                // name and version is absent.
                return MRNBundleManager.sharedInstance().getBundle(name, version) == null;
            }

            @Override
            public File getPatchSourceBundleFile(String name, String version, boolean isDiffUpdate) {
                // The patch source is the non-QuickJS install path for the same name and version.
                return getInstallTargetPath(name, version, false);
            }
        };
        // With no listener and no return check, the only outcome is installed[0], which stays null
        // on any failure.
        new BundleInstaller(context(), config).installBundle(bundle, false, null);
        return installed[0];
    }
}
