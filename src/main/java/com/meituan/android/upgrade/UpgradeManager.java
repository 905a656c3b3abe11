/*
 * Process-wide singleton that must be given a context and config through init before it can check
 * or download; until then checkUpgrade reports failure and downloadApk fails its listeners.
 * checkUpgrade runs requestVersion on a single background thread, keeps the answer in upgradeInfo
 * and passes it to the callback. canShowDialog reads per-version answer counts and times from
 * SharedPreferences, which setNotifyCancelTimesTag and setUserGrayIntervalTag write. downloadApk
 * runs download on a second background thread, fans progress out to the given and registered
 * listeners, then may pass the file to install, which checks its signing certificate before
 * opening the system installer.
 */
package com.meituan.android.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.meituan.android.upgrade.report.UpgradeBabelReporter;
import com.meituan.android.uptodate.model.VersionInfo;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Checks the update server for a newer version of the app, decides whether to remind the user,
 * and downloads and installs the update package.
 * <p>
 * The check asks {@link #checkUrl()} (the system property {@value #CHECK_URL_PROPERTY} points it at
 * another server) with the app's name, version code, channel, uuid, user and city, and reads a
 * {@link VersionInfo} as JSON. An automatic reminder shows at most {@value #MAX_CANCEL_TIMES} times
 * per version and not again within a day of the user's last answer; manual checks and mandatory
 * updates always show.
 */
public final class UpgradeManager {

    /**
     * Both checkUrl and isTestEnv read this property on every call, so a value set while the app
     * runs takes effect at the next check.
     */
    public static final String CHECK_URL_PROPERTY = "acatx.upgrade.url";
    static final String DEFAULT_CHECK_URL = "https://apimobile.example/appupgrade/check";
    static final int MAX_CANCEL_TIMES = 3;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, compared against the latest cancel or confirm time of a
     * version.
     */
    static final long REMIND_INTERVAL_MS = 24L * 60 * 60 * 1000;

    /**
     * Keys in this file are suffixed with the version code, as in cancel_times_121, so a new
     * version starts with no stored answers.
     */
    private static final String PREFS = "upgrade_tags";
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final UpgradeManager INSTANCE = new UpgradeManager();

    /**
     * Backed by a ConcurrentHashMap, so listeners can be added or removed while a download
     * iterates; each download works on its own copy built by listeners().
     */
    private final Set<UpgradeDownloadListener> downloadListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<UpgradeDownloadListener, Boolean>());
    /**
     * Starts at 0, so the first id handed out is 1.
     */
    private final AtomicLong downloadIds = new AtomicLong();
    private final Gson gson = new Gson();

    /**
     * These fields are written by init and the lazy getters and read on the background threads;
     * volatile makes the writes visible there and is needed by the double-checked locking below.
     */
    private volatile Context appContext;
    private volatile UpgradeConfig upgradeConfig;
    private volatile VersionInfo upgradeInfo;
    private volatile ExecutorService checkExecutor;
    private volatile ExecutorService downloadExecutor;
    private volatile OkHttpClient httpClient;

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, UpgradeConfig config) {
        if (context != null) {
            // The application context is kept so that no Activity is held by this long-lived
            // singleton; the passed context is used only when it has none.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        upgradeConfig = config;
    }

    public UpgradeConfig getUpgradeConfig() {
        return upgradeConfig;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * The answer of the last successful check, or null.
     */
    public VersionInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /**
     * Returns 0 when init has not run or the package cannot be found. The long version code is
     * cast to int, which keeps only its low 32 bits.
     */
    public int getVersionCode() {
        Context context = appContext;
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return (int) info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * True when the check goes to a server other than the production one.
     */
    public boolean isTestEnv() {
        return !TextUtils.isEmpty(System.getProperty(CHECK_URL_PROPERTY));
    }

    String checkUrl() {
        String url = System.getProperty(CHECK_URL_PROPERTY);
        return TextUtils.isEmpty(url) ? DEFAULT_CHECK_URL : url;
    }

    /**
     * Asks the update server in the background; the callback gets the answer, which is also kept
     * as {@link #getUpgradeInfo()}.
     */
    public void checkUpgrade(final boolean isManual, final boolean isSilent, final CheckUpgradeCallback callback) {
        // Both init values are needed: appContext for the version code and config for the query
        // values.
        if (appContext == null || upgradeConfig == null) {
            if (callback != null) {
                callback.onFail(new UpgradeException("UpgradeManager is not initialized"));
            }
            return;
        }
        // Runs on a single-thread executor, so concurrent checks are served one after another. The
        // callback is invoked on that thread, not the caller's.
        checkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                VersionInfo info;
                try {
                    info = requestVersion(isManual);
                } catch (Exception e) {
                    if (callback != null) {
                        // Network, HTTP and parse failures all end here. upgradeInfo then keeps
                        // the answer of the previous successful check.
                        callback.onFail(new UpgradeException("check upgrade failed: " + e.getMessage(), e));
                    }
                    return;
                }
                // Stored before the callback runs, so the callback can already read it through
                // getUpgradeInfo.
                upgradeInfo = info;
                if (!info.isUpdated) {
                    // A check that finds no newer version is reported as a reminder-show event
                    // whose result is no upgrade.
                    UpgradeBabelReporter.getInstance().sendReport(UpgradeBabelReporter.DDUPDATE_REMINDER_SHOW, 0L,
                            Collections.<String, Object>singletonMap(UpgradeBabelReporter.BABEL_REPORTER_RESULT,
                                    UpgradeBabelReporter.NO_UPGRADE));
                }
                if (callback != null) {
                    callback.onSuccess(info, isSilent);
                }
            }
        });
    }

    /**
     * Builds the GET url from the check url and the config, reads the body as a VersionInfo and
     * adjusts two fields. Any failure surfaces as an IOException or a runtime exception from the
     * client or Gson.
     */
    VersionInfo requestVersion(boolean isManual) throws IOException {
        UpgradeConfig config = upgradeConfig;
        HttpUrl base = HttpUrl.parse(checkUrl());
        if (base == null) {
            throw new IOException("bad check url: " + checkUrl());
        }
        // Config values that are null go out as empty strings; isManual is sent as 1 or 0.
        HttpUrl url = base.newBuilder()
                .addQueryParameter("appName", nonNull(config.ddAppName()))
                .addQueryParameter("version", String.valueOf(getVersionCode()))
                .addQueryParameter("channel", nonNull(config.channel()))
                .addQueryParameter("uuid", nonNull(config.uuid()))
                .addQueryParameter("userId", nonNull(config.userId()))
                .addQueryParameter("cityId", nonNull(config.cityId()))
                .addQueryParameter("isManual", isManual ? "1" : "0")
                .addQueryParameter("platform", "android")
                .build();
        // try-with-resources closes the response, which frees the connection on every path.
        try (Response response = httpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            VersionInfo info = gson.fromJson(body.string(), VersionInfo.class);
            if (info == null) {
                throw new IOException("empty answer");
            }
            // A version that is not newer than the installed one is no update.
            if (info.isUpdated && info.currentVersion <= getVersionCode()) {
                // For example, an installed code of 120 and an answer of 120 clears the flag,
                // while an answer of 121 keeps it.
                info.isUpdated = false;
            }
            // isManual is transient, so Gson never fills it; it is always set here from the
            // argument.
            info.isManual = isManual;
            return info;
        }
    }

    /**
     * Whether the new-version reminder may show now.
     */
    public boolean canShowDialog(VersionInfo info, boolean isManual) {
        // Checks run in this order: no update means never, manual or mandatory means always, then
        // the stored count and time for this version decide.
        if (info == null || !info.isUpdated) {
            return false;
        }
        if (isManual || info.forceupdate == 1) {
            return true;
        }
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            // Without a context there are no stored answers to consult, so the reminder is
            // allowed.
            return true;
        }
        String version = String.valueOf(info.currentVersion);
        // Three puts-off (MAX_CANCEL_TIMES) silence automatic reminders for this version for good;
        // only a manual check or a mandatory update shows it again.
        if (prefs.getInt("cancel_times_" + version, 0) >= MAX_CANCEL_TIMES) {
            return false;
        }
        // Whichever answer came last, cancel or confirm, starts the wait. For example, a cancel 20
        // hours ago gives 72,000,000 ms, which is below 86,400,000, so the reminder stays hidden;
        // at 25 hours it shows.
        long lastAnswer = Math.max(prefs.getLong("cancel_time_" + version, 0L), prefs.getLong("gray_time_" + version, 0L));
        return System.currentTimeMillis() - lastAnswer >= REMIND_INTERVAL_MS;
    }

    /**
     * Records that the user put the reminder of this version off.
     */
    public void setNotifyCancelTimesTag(VersionInfo info) {
        SharedPreferences prefs = prefs();
        if (info == null || prefs == null) {
            return;
        }
        String version = String.valueOf(info.currentVersion);
        // Increments the count, for example from 2 to 3, which makes canShowDialog refuse
        // automatic reminders for this version from then on. The time starts the one-day wait.
        // apply writes asynchronously.
        prefs.edit().putInt("cancel_times_" + version, prefs.getInt("cancel_times_" + version, 0) + 1)
                .putLong("cancel_time_" + version, System.currentTimeMillis()).apply();
        UpgradeBabelReporter.getInstance().sendReport(UpgradeBabelReporter.DDDUPDATE_REMINDER_CANCEL, 1L,
                Collections.<String, Object>emptyMap());
    }

    /**
     * Records that the user chose to update to this version.
     */
    public void setUserGrayIntervalTag(VersionInfo info) {
        SharedPreferences prefs = prefs();
        if (info == null || prefs == null) {
            return;
        }
        // Only the time is stored, so confirming does not add to the cancel count, but it still
        // delays the next automatic reminder by a day.
        prefs.edit().putLong("gray_time_" + info.currentVersion, System.currentTimeMillis()).apply();
        UpgradeBabelReporter.getInstance().sendReport(UpgradeBabelReporter.DDUPDATE_REMINDER_CONFIRM, 1L,
                Collections.<String, Object>emptyMap());
    }

    /**
     * Whether the app store that the update names is installed.
     */
    public boolean hasInstallTargetMarket(Context context, VersionInfo info) {
        if (context == null || info == null || TextUtils.isEmpty(info.marketPackage)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // is the false case.
            context.getPackageManager().getPackageInfo(info.marketPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens this app's page in the store that the update names.
     */
    public void goToTargetMarket(Context context, VersionInfo info) {
        if (context == null || info == null) {
            return;
        }
        Uri uri = !TextUtils.isEmpty(info.marketUri) ? Uri.parse(info.marketUri)
                : Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(info.marketPackage)) {
            // Restricts the intent to the named store; without it, any app that handles the uri
            // may open it.
            intent.setPackage(info.marketPackage);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        UpgradeBabelReporter.getInstance().sendReport(UpgradeBabelReporter.DDUPDATE_MARKET, 1L,
                Collections.<String, Object>singletonMap(UpgradeBabelReporter.BABEL_KEY_MARKET_PACKAGE, nonNull(info.marketPackage)));
    }

    public void registerDownloadListener(UpgradeDownloadListener listener) {
        if (listener != null) {
            downloadListeners.add(listener);
        }
    }

    public void unregisterDownloadListener(UpgradeDownloadListener listener) {
        if (listener != null) {
            downloadListeners.remove(listener);
        }
    }

    /**
     * Downloads the update package in the background, reporting to the given and the registered
     * listeners, checks its MD5 and, if the config asks for it, installs it.
     *
     * @return the download id
     */
    public long downloadApk(final VersionInfo info, final boolean isSilent, final UpgradeDownloadListener listener) {
        // The id is taken before the work is queued, so the caller gets it at once and can match
        // it against onStart and onComplete.
        final long downloadId = downloadIds.incrementAndGet();
        downloadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The listener set is taken when the work runs, not when downloadApk is called.
                // The given listener comes first, and one that is also registered is called only
                // once.
                Set<UpgradeDownloadListener> listeners = listeners(listener);
                // These failures reach onFail without an onStart before them.
                if (info == null || TextUtils.isEmpty(info.appurl) || appContext == null) {
                    fail(listeners, new UpgradeDownloadListener.DownloadException("no package to download"));
                    return;
                }
                for (UpgradeDownloadListener l : listeners) {
                    l.onStart(downloadId);
                }
                File file;
                try {
                    file = download(info, listeners);
                } catch (Exception e) {
                    fail(listeners, new UpgradeDownloadListener.DownloadException("download failed: " + e.getMessage(), e));
                    return;
                }
                for (UpgradeDownloadListener l : listeners) {
                    l.onComplete(file.getAbsolutePath(), downloadId);
                }
                UpgradeBabelReporter.getInstance().sendReport(UpgradeBabelReporter.DDUPDATE_DOWNLOAD, 1L,
                        Collections.<String, Object>singletonMap(UpgradeBabelReporter.BABEL_REPORTER_RESULT, 1));
                UpgradeConfig config = upgradeConfig;
                // A silent download is only kept on disk; install runs only when the config asks
                // for it and the download was not silent.
                if (config != null && config.installRightAfterDownloaded() && !isSilent) {
                    install(file);
                }
            }
        });
        return downloadId;
    }

    File download(VersionInfo info, Set<UpgradeDownloadListener> listeners) throws IOException {
        Context context = appContext;
        // Prefers app-specific external storage and falls back to internal storage when that is
        // unavailable.
        File dir = context.getExternalFilesDir(null);
        dir = new File(dir != null ? dir : context.getFilesDir(), "upgrade");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The name depends only on the package and version, so a repeated download of the same
        // version overwrites the earlier file.
        File file = new File(dir, context.getPackageName() + "_" + info.currentVersion + ".apk");
        try (Response response = httpClient().newCall(new Request.Builder().url(info.appurl).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server gives no length; progress then uses done as max.
            // For example, after the first 8192 bytes it reports (8192, 8192).
            long max = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    for (UpgradeDownloadListener l : listeners) {
                        l.onProgress(done, max > 0 ? max : done);
                    }
                }
            }
        }
        // Checked only when the answer carries an MD5. hex gives lowercase digits, so the
        // comparison ignores case. A mismatched file is deleted and reported before the exception
        // reaches onFail.
        if (!TextUtils.isEmpty(info.md5) && !info.md5.equalsIgnoreCase(md5(file))) {
            file.delete();
            UpgradeBabelReporter.getInstance().sendReportInstall(UpgradeBabelReporter.INSTALL_RESULT_FILE_FAIL);
            throw new IOException("md5 mismatch");
        }
        return file;
    }

    /**
     * Opens the system installer for the package, if it is signed with the configured certificate.
     */
    boolean install(File apk) {
        Context context = appContext;
        UpgradeConfig config = upgradeConfig;
        if (context == null || config == null) {
            return false;
        }
        String expected = config.getSignatureMd5();
        // When a certificate MD5 is configured, a package with no readable signature gives null,
        // which never equals it, so install is refused.
        if (!TextUtils.isEmpty(expected) && !expected.equalsIgnoreCase(signatureMd5(context, apk))) {
            UpgradeBabelReporter.getInstance().sendReportInstall(UpgradeBabelReporter.INSTALL_RESULT_SIGNATURE_FAIL);
            return false;
        }
        try {
            // The authority must match a FileProvider declared by the app; getUriForFile throws
            // IllegalArgumentException otherwise, which the catch below reports.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".upgrade.fileprovider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, APK_MIME);
            // The read grant lets the installer open the content uri, and a new task is needed
            // because the application context is not an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            UpgradeBabelReporter.getInstance().sendReport(UpgradeBabelReporter.DDUPDATE_REAL_INSTALL, 1L,
                    Collections.<String, Object>emptyMap());
            return true;
        } catch (RuntimeException e) {
            UpgradeBabelReporter.getInstance().sendReportInstallException(UpgradeBabelReporter.INSTALL_RESULT_INSTALL_FAIL, e.getMessage());
            return false;
        }
    }

    private static String signatureMd5(Context context, File apk) {
        // Reads the certificates from the archive file itself, not from an installed package.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        Signature[] signatures = info == null ? null : info.signatures;
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        try {
            // Only the first certificate is hashed.
            return hex(MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Streams the file through the digest in 8192-byte chunks, so a large package is never loaded
     * whole. The checked algorithm exception is rethrown as an IOException to match download's
     * signature.
     */
    static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return hex(digest.digest());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte is formatted unsigned in two digits, so each byte gives two
            // lowercase characters and a 16-byte MD5 gives 32.
            builder.append(String.format(Locale.US, "%02x", b));
        }
        return builder.toString();
    }

    /**
     * LinkedHashSet keeps the given listener ahead of the registered ones and drops duplicates.
     */
    private Set<UpgradeDownloadListener> listeners(UpgradeDownloadListener listener) {
        Set<UpgradeDownloadListener> all = new LinkedHashSet<>();
        if (listener != null) {
            all.add(listener);
        }
        all.addAll(downloadListeners);
        return all;
    }

    private static void fail(Set<UpgradeDownloadListener> listeners, UpgradeDownloadListener.DownloadException e) {
        for (UpgradeDownloadListener l : listeners) {
            l.onFail(e);
        }
    }

    /**
     * Returns null before init, and each caller treats that case on its own.
     */
    private SharedPreferences prefs() {
        Context context = appContext;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private ExecutorService checkExecutor() {
        // Double-checked locking: the unlocked read skips the lock once the executor exists, and
        // the second read under the lock keeps two threads from each creating one.
        if (checkExecutor == null) {
            synchronized (this) {
                if (checkExecutor == null) {
                    checkExecutor = Jarvis.newSingleThreadExecutor("upgrade-check");
                }
            }
        }
        return checkExecutor;
    }

    private ExecutorService downloadExecutor() {
        if (downloadExecutor == null) {
            synchronized (this) {
                if (downloadExecutor == null) {
                    downloadExecutor = Jarvis.newSingleThreadExecutor("upgrade-download");
                }
            }
        }
        return downloadExecutor;
    }

    /**
     * One client is shared by the check and the download, created on first use with the same
     * locking as the executors.
     */
    private OkHttpClient httpClient() {
        if (httpClient == null) {
            synchronized (this) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient();
                }
            }
        }
        return httpClient;
    }

    /**
     * Keeps a null config value from reaching the query builder.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
