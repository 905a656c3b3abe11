/*
 * getLocalResources works directly on disk; every other public entry point queues a job on one
 * static daemon thread shared by all loaders. Loads from every business therefore run one at a
 * time in submission order, and callbacks fire on that thread. A load goes from query for the
 * server's current entry, to readMeta on that version's folder, to download only when the stored
 * copy does not match. Context and environment come from DDLoaderRegistry, which must be
 * initialised before any load touches disk, or root throws. The HTTP client is static and shared
 * too.
 */
package com.meituan.met.mercury.load.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.meituan.android.common.ServerSetting;
import com.meituan.met.mercury.load.bean.ExtraParamsBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The resource loader of one business. It asks the delivery server which resources (name,
 * version, md5, url) the business has, downloads a resource's file, checks its md5 and stores it
 * under files/ddd/BUSINESS/NAME/VERSION/ with a meta.json, so that a later load of the same
 * version uses the stored file. The server is https://ddd.example, pointed elsewhere by the
 * "acatx.server" setting. Work runs on one background thread; callbacks come from it.
 */
public class DDLoader {

    /**
     * Passed through ServerSetting.url before each query, so the host actually used may differ
     * from this constant.
     */
    static final String SERVER = "https://ddd.example/ddd/resources";
    private static final String META = "meta.json";
    /**
     * A single daemon thread: jobs never overlap, and it does not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ddd-loader");
        t.setDaemon(true);
        return t;
    });
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private final String business;
    /**
     * Volatile because it is set on the caller's thread and read by query on the loader thread. A
     * change affects only queries that start afterwards.
     */
    private volatile boolean testEnv;

    DDLoader(String business) {
        this.business = business;
    }

    public String getBusiness() {
        return business;
    }

    /** Asks the server's test environment instead of the release one. */
    public void setTestEnv(boolean testEnv) {
        this.testEnv = testEnv;
    }

    /** Lists all resources the server has for this business. */
    public void fetchAllResources(final DDResourceListCallback callback) {
        EXECUTOR.execute(() -> {
            List<DDResource> list;
            try {
                // Null names and params send no names or extra parameters, so the server returns
                // every resource of the business.
                list = query(null, null);
            } catch (Exception e) {
                callback.onFail(e);
                return;
            }
            callback.onSuccess(list);
        });
    }

    /** Lists the named resources the server has. */
    public void fetchResources(final Set<String> names, final DDLoadParams params, final DDResourceListCallback callback) {
        EXECUTOR.execute(() -> {
            List<DDResource> list;
            try {
                list = query(names, params);
            } catch (Exception e) {
                callback.onFail(e);
                return;
            }
            callback.onSuccess(list);
        });
    }

    /** Loads each named resource; every one reports to the callback on its own. */
    public void loadResources(Set<String> names, DDLoadStrategy strategy, DDLoadCallback callback) {
        // Each name becomes its own queued job, run in the set's iteration order. No params are
        // passed, so no Wi-Fi limit or extras apply.
        for (String name : new LinkedHashSet<>(names)) {
            loadResource(name, strategy, null, callback);
        }
    }

    /** Loads one resource: from the server's current version, stored or downloaded. */
    public void loadResource(final String name, final DDLoadStrategy strategy, final DDLoadParams params, final DDLoadCallback callback) {
        EXECUTOR.execute(() -> {
            DDResource resource;
            try {
                resource = load(name, strategy, params);
            } catch (Exception e) {
                // Other failures, including the IllegalStateException from an uninitialised
                // registry, are wrapped with the resource name, so every onFail carries one.
                callback.onFail(e instanceof DDLoadException ? e : new DDLoadException(name, e.getMessage(), e));
                return;
            }
            callback.onSuccess(resource);
        });
    }

    /** The stored versions of a resource, newest first by storing time. */
    public List<DDResource> getLocalResources(Context context, String name) {
        List<DDResource> result = new ArrayList<>();
        // A missing resource folder lists as null and yields an empty list.
        File[] versions = new File(root(context), safe(name)).listFiles();
        if (versions == null) {
            return result;
        }
        List<File> dirs = new ArrayList<>();
        Collections.addAll(dirs, versions);
        // Ordered by meta.json modification time, newest first. A folder without meta.json sorts
        // as time 0 and is then dropped when readMeta returns null.
        Collections.sort(dirs, (a, b) -> Long.compare(new File(b, META).lastModified(), new File(a, META).lastModified()));
        for (File dir : dirs) {
            DDResource resource = readMeta(dir);
            // Entries whose meta.json survives but whose file is gone are skipped.
            if (resource != null && new File(resource.localPath).isFile()) {
                result.add(resource);
            }
        }
        return result;
    }

    private DDResource load(String name, DDLoadStrategy strategy, DDLoadParams params) throws Exception {
        // Checked before any network call. With no context, onWifi is false, so a Wi-Fi-limited
        // load then always fails.
        if (params != null && params.limitWifi && !onWifi()) {
            throw new DDLoadException(name, "download limited to Wi-Fi", null);
        }
        List<DDResource> remote;
        try {
            remote = query(Collections.singleton(name), params);
        } catch (IOException e) {
            if (strategy == DDLoadStrategy.NET_FIRST) {
                List<DDResource> local = getLocalResources(DDLoaderRegistry.context(), name);
                if (!local.isEmpty()) {
                    // Falls back to the most recently stored version, whichever version that is.
                    return local.get(0);
                }
            }
            throw new DDLoadException(name, "server unreachable: " + e.getMessage(), e);
        }
        DDResource wanted = null;
        // There is no break, so if the reply lists the name more than once, the last entry wins.
        for (DDResource resource : remote) {
            if (name.equals(resource.name)) {
                wanted = resource;
            }
        }
        if (wanted == null) {
            throw new DDLoadException(name, "resource not found: " + name, null);
        }
        DDResource stored = readMeta(versionDir(wanted));
        // Reused only when the md5 matches ignoring case (both null counts as equal) and the copy
        // passes isLocalCacheValid. Otherwise the version is downloaded again into the same
        // folder.
        if (stored != null && equal(stored.md5, wanted.md5) && stored.isLocalCacheValid()) {
            return stored;
        }
        return download(wanted);
    }

    private DDResource download(DDResource resource) throws Exception {
        long start = System.currentTimeMillis();
        File dir = versionDir(resource);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new DDLoadException(resource.name, "cannot create " + dir, null);
        }
        String fileName = Uri.parse(resource.url).getLastPathSegment();
        // The stored file takes the URL's last path segment, so ".../v2/bundle.zip" gives
        // "bundle.zip". The resource name is used when the URL has no segment.
        File file = new File(dir, safe(fileName == null || fileName.isEmpty() ? resource.name : fileName));
        // Writing to a .tmp beside the target means a cut-off download never replaces a good file.
        File temp = new File(dir, file.getName() + ".tmp");
        Request request = new Request.Builder().url(ServerSetting.url(resource.url)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new DDLoadException(resource.name, "download failed: HTTP " + response.code(), null);
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            }
        }
        // An empty or missing expected md5 skips the check. md5() returns "" on a read error,
        // which never matches a non-empty expected value, so such a file is discarded.
        if (resource.md5 != null && !resource.md5.isEmpty() && !resource.md5.equalsIgnoreCase(md5(temp))) {
            temp.delete();
            throw new DDLoadException(resource.name, "md5 mismatch", null);
        }
        // File.renameTo behaves differently across platforms when the target exists, so the old
        // file is removed first.
        if (file.exists()) {
            file.delete();
        }
        if (!temp.renameTo(file)) {
            throw new DDLoadException(resource.name, "cannot store " + file, null);
        }
        resource.localPath = file.getPath();
        JSONObject meta = new JSONObject();
        meta.put("name", resource.name);
        meta.put("version", resource.version);
        meta.put("md5", resource.md5);
        meta.put("url", resource.url);
        meta.put("file", file.getName());
        // meta.json is written last. A crash before this leaves a file with no meta, which
        // readMeta treats as absent, so the next load downloads again.
        try (OutputStream out = new FileOutputStream(new File(dir, META))) {
            out.write(meta.toString().getBytes("UTF-8"));
        }
        resource.fromNet = true;
        // Elapsed milliseconds of the whole download, from folder creation to the meta write.
        resource.loadPhaseData.put("download", System.currentTimeMillis() - start);
        return resource;
    }

    private List<DDResource> query(Set<String> names, DDLoadParams params) throws Exception {
        BaseEnvironment env = DDLoaderRegistry.environment();
        Uri.Builder uri = Uri.parse(ServerSetting.url(SERVER)).buildUpon()
                .appendQueryParameter("business", business)
                .appendQueryParameter("test", testEnv ? "1" : "0");
        if (env != null) {
            uri.appendQueryParameter("appId", String.valueOf(env.getMobileAppId()))
                    .appendQueryParameter("uuid", nonNull(env.getUuid()))
                    .appendQueryParameter("channel", nonNull(env.getChannel()))
                    .appendQueryParameter("userId", nonNull(env.getUserId()));
        }
        if (names != null) {
            StringBuilder joined = new StringBuilder();
            for (String name : names) {
                // Names are comma-joined, so {"a","b"} gives "a,b". An empty set still sends
                // names, with an empty value.
                joined.append(joined.length() == 0 ? "" : ",").append(name);
            }
            uri.appendQueryParameter("names", joined.toString());
        }
        if (params != null && params.extraParams != null) {
            for (Object o : params.extraParams) {
                // Each entry is cast to ExtraParamsBean; a null value is sent as an empty string.
                ExtraParamsBean extra = (ExtraParamsBean) o;
                uri.appendQueryParameter(extra.getKey(), nonNull(extra.getValue()));
            }
        }
        Request request = new Request.Builder().url(uri.build().toString()).build();
        String text;
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            text = response.body().string();
        }
        // A reply without a "resources" array yields an empty list. Missing fields read as "" from
        // optString, while productType stays null.
        JSONArray array = new JSONObject(text).optJSONArray("resources");
        List<DDResource> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            DDResource resource = new DDResource();
            resource.business = business;
            resource.name = item.optString("name");
            resource.version = item.optString("version");
            resource.md5 = item.optString("md5");
            resource.url = item.optString("url");
            resource.productType = item.optString("productType", null);
            list.add(resource);
        }
        return list;
    }

    private DDResource readMeta(File dir) {
        File meta = new File(dir, META);
        if (!meta.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(meta)) {
            // The whole file is read into one buffer sized by its length, looping because a single
            // read may return fewer bytes. Any error, including bad JSON, makes the folder count
            // as having no stored copy.
            byte[] bytes = new byte[(int) meta.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject json = new JSONObject(new String(bytes, 0, read, "UTF-8"));
            DDResource resource = new DDResource();
            resource.business = business;
            resource.name = json.optString("name");
            resource.version = json.optString("version");
            resource.md5 = json.optString("md5");
            resource.url = json.optString("url");
            // The path is recomputed from this folder rather than read as an absolute path.
            resource.localPath = new File(dir, json.optString("file")).getPath();
            return resource;
        } catch (Exception e) {
            return null;
        }
    }

    private File versionDir(DDResource resource) {
        return new File(new File(root(DDLoaderRegistry.context()), safe(resource.name)), safe(resource.version));
    }

    private File root(Context context) {
        if (context == null) {
            throw new IllegalStateException("resource loader not set up: call DDLoaderRegistry.init first");
        }
        // Each business gets its own folder under files/ddd, so loaders of different businesses
        // never share stored files.
        return new File(new File(context.getFilesDir(), "ddd"), safe(business));
    }

    private static boolean onWifi() {
        Context context = DDLoaderRegistry.context();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static String safe(String part) {
        // Keeps names inside their folder: '/' and ".." become '_', so "a/../b" turns into
        // "a___b", and null becomes "_".
        return part == null ? "_" : part.replace('/', '_').replace("..", "_");
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static boolean equal(String a, String b) {
        // Case-insensitive, so an uppercase md5 from the server matches the lowercase hex of
        // md5(). Null equals only null.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, giving a 32-character string.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
