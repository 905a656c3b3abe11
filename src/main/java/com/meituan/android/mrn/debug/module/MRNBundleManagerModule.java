/*
 * Debug bridge that lets JS list, inspect, install, delete and lock MRN bundles, and read or set a
 * per-bundle debug server host. Bundles go back to JS through convertBundleToWritableMap, which
 * calls getCodeCacheInfo for the code cache part. Installation takes either a bundle description
 * from JS or a content URI to a zip. A description that lacks "zipMd5" is first renamed by
 * convertToResponseBundle into the field names that ResponseBundle parsing expects. Most methods
 * catch their exceptions and reject the promise with them. installDioBundle and
 * lockSpecifiedBundle settle the promise later, from a listener or a deferred Runnable.
 */
package com.meituan.android.mrn.debug.module;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.codecache.CodeCacheManager;
import com.meituan.android.mrn.codecache.CodeCacheStorageInfo;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.debug.BundleDebugServerHostManager;
import com.meituan.android.mrn.debug.DebugBundleInstallConfig;
import com.meituan.android.mrn.debug.MRNDebugBundleManager;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNStorageManager;
import com.meituan.android.mrn.update.BundleInstallListener;
import com.meituan.android.mrn.update.BundleInstaller;
import com.meituan.android.mrn.update.ResponseBundle;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.IOUtil;
import com.meituan.android.mrn.utils.ZipUtil;
import com.meituan.dio.NamedThreadFactory;
import com.meituan.dio.ReflectUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MRNBundleManagerModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNBundleManagerModule";
    /**
     * Group 1 captures the opening quote (', " or `), and the backreference \1 makes the name end
     * at the same quote. Group 2 lazily takes the name in between. Example:
     * AppRegistry.registerComponent("Home", () => App) gives group 2 "Home".
     */
    private static final Pattern componentPattern = Pattern.compile("AppRegistry\\.registerComponent\\((['\"`])(.*?)\\1");

    public MRNBundleManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void clearAllBundles(Promise promise) {
        try {
            // Delegates the whole cleanup to the storage manager and resolves true once it returns
            // without throwing.
            MRNStorageManager.sharedInstance().cleanAllGarbage();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void deleteBundle(final String name, final String version, Promise promise) {
        // Both name and version are required because the lookup below needs an exact version.
        // Empty or null values reject with WRONG_ARGUMENT before any storage access.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) {
            promise.reject("WRONG_ARGUMENT", "name 或者 version 参数为空");
            return;
        }

        try {
            MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(name, version);
            // An unknown name and version pair rejects with NOT_FOUND instead of resolving null as
            // getBundle does.
            if (bundle == null) {
                promise.reject("NOT_FOUND", "未找到指定包");
                return;
            }
            MRNDebugBundleManager.sharedInstance().deleteBundleForDebug(bundle, true);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getAllBundleServerHostInfo(Promise promise) {
        try {
            WritableMap data = Arguments.createMap();

            // The result is an object keyed by this map's keys, each holding enabled and
            // serverHost.
            Map<String, BundleDebugServerHostManager.BundleServerHostInfo> allServerHostInfo = BundleDebugServerHostManager.INSTANCE
                    .getAllBundleServerHostInfo();

            // A null map from the manager resolves an empty object instead of failing.
            if (allServerHostInfo != null) {
                for (Map.Entry<String, BundleDebugServerHostManager.BundleServerHostInfo> entry : allServerHostInfo
                        .entrySet()) {
                    BundleDebugServerHostManager.BundleServerHostInfo bundleServerHostInfo = entry.getValue();
                    WritableMap map = Arguments.createMap();
                    map.putBoolean("enabled", bundleServerHostInfo.enabled);
                    map.putString("serverHost", bundleServerHostInfo.serverHost);

                    data.putMap(entry.getKey(), map);
                }
            }

            promise.resolve(data);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getAllLocalBundles(Promise promise) {
        try {
            List<MRNBundle> mrnBundles = MRNBundleManager.sharedInstance().getAllBundles();
            WritableArray retArray = Arguments.createArray();
            for (MRNBundle bundle : mrnBundles) {
                // Null entries in the manager's list are skipped, so the array may be shorter than
                // the list.
                if (bundle == null) {
                    continue;
                }
                WritableMap data = convertBundleToWritableMap(bundle);
                retArray.pushMap(data);
            }
            promise.resolve(retArray);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getBundle(String name, String version, Promise promise) {

        try {
            MRNBundle mrnBundle = null;
            // An empty version falls back to the one-argument lookup; any other value asks for
            // that exact version.
            if (TextUtils.isEmpty(version)) {
                mrnBundle = MRNBundleManager.sharedInstance().getBundle(name);
            } else {
                mrnBundle = MRNBundleManager.sharedInstance().getBundle(name, version);
            }
            if (mrnBundle == null) {
                // A missing bundle resolves null and does not reject, so JS has to check for null.
                promise.resolve(null);
                return;
            }

            WritableMap data = convertBundleToWritableMap(mrnBundle);
            promise.resolve(data);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getBundleServerHostInfo(String bundleName, Promise promise) {
        if (TextUtils.isEmpty(bundleName)) {
            promise.reject("FAIL", "bundleName is null");
            return;
        }

        try {
            BundleDebugServerHostManager.BundleServerHostInfo bundleServerHostInfo = BundleDebugServerHostManager.INSTANCE
                    .getBundleServerHostInfo(bundleName);

            // Only enabled and serverHost go back to JS; both are copied unchanged from the
            // manager's record.
            WritableMap map = Arguments.createMap();
            map.putBoolean("enabled", bundleServerHostInfo.enabled);
            map.putString("serverHost", bundleServerHostInfo.serverHost);

            promise.resolve(map);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getMarkToRemoveBundles(Promise promise) {
        try {
            File bundleDirectory = MRNStorageManager.sharedInstance().getMarkToRemoveBundleDirectory();

            // Each entry directly under the directory, file or subdirectory, becomes one {name,
            // path} item with an absolute path.
            File[] bundleFileList = bundleDirectory.listFiles();
            WritableArray array = Arguments.createArray();
            for (File file : bundleFileList) {
                WritableMap map = Arguments.createMap();
                String name = file.getName();
                String path = file.getAbsolutePath();
                map.putString("name", name);
                map.putString("path", path);
                array.pushMap(map);
            }

            promise.resolve(array);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getPresetBundleInfo(Promise promise) {
        try {
            List<String> presetBundleInfoList = MRNBundleManager.sharedInstance().getPresetBundleInfo();

            WritableArray array = Arguments.createArray();
            for (String str : presetBundleInfoList) {
                array.pushString(str);
            }
            promise.resolve(array);
        } catch (IOException e) {
            e.printStackTrace();
            promise.reject("NOT_FOUND", "mrnbundle is missing");
        }
    }

    @ReactMethod
    public void getRegisteredComponents(String name, String version, Promise promise) {
        MRNBundle mrnBundle;
        // The bundle lookup matches getBundle, and a missing bundle likewise resolves null.
        if (TextUtils.isEmpty(version)) {
            mrnBundle = MRNBundleManager.sharedInstance().getBundle(name);
        } else {
            mrnBundle = MRNBundleManager.sharedInstance().getBundle(name, version);
        }
        if (mrnBundle == null) {
            promise.resolve(null);
            return;
        }

        BufferedReader reader = null;
        WritableArray registerNameList = Arguments.createArray();
        try {
            // The bundle's JS is decoded as UTF-8 and scanned one line at a time, so a
            // registerComponent call split across lines is not matched.
            reader = new BufferedReader(new InputStreamReader(mrnBundle.getJSFileInputStream(), "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = componentPattern.matcher(line);
                // The inner loop collects every match on a line. Two registrations on one line
                // give two names, and duplicates are kept.
                while (matcher.find()) {
                    registerNameList.pushString(matcher.group(2));
                }
            }
            promise.resolve(registerNameList);
        } catch (IOException e) {
            promise.reject(e);
            e.printStackTrace();
        } finally {
            // The reader is closed whether scanning finishes or throws.
            IOUtil.closeQuietly(reader);
        }
    }

    @ReactMethod
    public void installBundle(ReadableMap data, Promise promise) {
        // A "zipMd5" key means the map already uses ResponseBundle field names. Otherwise it is
        // treated as the server-style shape (bundleName, dioUrl, dioMD5, dioZipMD5) and converted
        // first. If conversion yields an empty map, installDioBundle rejects it because name is
        // missing.
        if (data.hasKey("zipMd5")) {
            installDioBundle(data, promise);
        } else {
            installDioBundle(convertToResponseBundle(data), promise);
        }
    }

    @ReactMethod
    public void installBundleFromSdCard(String path, Promise promise) {
        if (TextUtils.isEmpty(path)) {
            promise.reject("FAIL", "URI为空");
            return;
        }
        try {
            MRNBundle mrnBundle = installBundleFromZipFile(Uri.parse(path), getReactApplicationContext());
            if (mrnBundle != null) {
                promise.resolve(convertBundleToWritableMap(mrnBundle));
            } else {
                promise.reject("FAIL", "安装失败");
            }
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns null when uri or context is null, or when the zip is neither a dio zip nor a wrapper
     * whose root entry ends in ".dio".
     */
    public MRNBundle installBundleFromZipFile(Uri uri, final Context mContext) throws IOException, JSONException {
        MRNBundle bundle = null;
        if (uri != null && mContext != null) {
            // The first check reads the raw stream. If it passes, installation gets a factory that
            // reopens the URI on each generateInputStream call, so the installer can read the data
            // more than once.
            if (NamedThreadFactory.isDioZip(mContext.getContentResolver().openInputStream(uri))) {
                bundle = MRNBundleManager.sharedInstance().installDioBundle(new ReflectUtils() {
                    @Override
                    public InputStream generateInputStream() throws IOException {
                        return mContext.getContentResolver().openInputStream(uri);
                    }
                });
            } else {
                // 读取zip文件中的根条目名字，如果是 *.dio 就解压到缓存目录后安装
                String fileName = ZipUtil.getRootFileName(mContext.getContentResolver().openInputStream(uri));
                if (!TextUtils.isEmpty(fileName)) {
                    if (fileName.endsWith(".dio")) {
                        // The target path is the cache directory plus the root entry name. The
                        // whole archive is unzipped into that directory so the .dio lands at this
                        // path.
                        File dioFile = new File(MRNCIPStorageCenter.getCacheDir(mContext), fileName);
                        InputStream inputStream = null;
                        try {
                            inputStream = mContext.getContentResolver().openInputStream(uri);
                            ZipUtil.unzip(inputStream, dioFile.getParentFile());
                        } finally {
                            IOUtil.closeQuietly(inputStream);
                        }
                        // Installation then reads the extracted file, not the original URI.
                        final Uri dioFileUri = Uri.fromFile(dioFile);
                        bundle = MRNBundleManager.sharedInstance().installDioBundle(new ReflectUtils() {
                            @Override
                            public InputStream generateInputStream() throws IOException {
                                return mContext.getContentResolver().openInputStream(dioFileUri);
                            }
                        });
                    }
                }
            }
        }
        return bundle;
    }

    public void installDioBundle(ReadableMap data, final Promise promise) {
        // The map goes to a Map, then a JSON string, then a ResponseBundle, so JS keys must match
        // ResponseBundle's field names.
        final ResponseBundle bundle = ConversionUtil.fromJsonString(new JSONObject(ConversionUtil.toMap(data)).toString(), ResponseBundle.class);
        // Name and version are required because the success callback looks the bundle up by
        // exactly these two values.
        if (bundle == null || bundle.name == null || bundle.version == null) {
            promise.reject("FAIL", "Argument is illegal");
            return;
        }
        try {
            // Meta bundles listed in the description are installed with the main bundle. The
            // promise is settled from the listener, possibly after this method returns.
            new BundleInstaller(AppContextGetter.getContext(), new DebugBundleInstallConfig())
                    .installBundleWithMetaBundles(bundle, true, new BundleInstallListener() {
                        @Override
                        public void onBundleInstallStart(@NonNull BundleInstallStartEvent bundleInstallStartEvent) {

                        }

                        @Override
                        public void onBundleInstallSuccess(@NonNull BundleInstallSuccessEvent bundleInstallSuccessEvent) {
                            // The bundle is looked up again after install; if the lookup finds
                            // nothing, convertBundleToWritableMap resolves null.
                            promise.resolve(
                                    convertBundleToWritableMap(
                                            MRNBundleManager.sharedInstance().getBundle(bundle.name, bundle.version)
                                    )
                            );
                        }

                        @Override
                        public void onBundleInstallFail(@NonNull BundleInstallFailEvent bundleInstallFailEvent) {
                            // The error value is used both as the rejection code and in the
                            // message text.
                            promise.reject(String.valueOf(bundleInstallFailEvent.error), "bundle install failed: " + bundleInstallFailEvent.error);
                        }
                    });
        } catch (Throwable e) {
            // Only exceptions thrown while starting the install reach here; failures reported
            // later arrive through onBundleInstallFail.
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void lockSpecifiedBundle(final String name, final String version, final boolean needLock, final Promise promise) {
        try {
            // The lock change waits until the bundle manager's base initialization is done, and
            // the promise is settled inside the Runnable.
            MRNBundleManager.sharedInstance().executeWhenBaseInitialized(new Runnable() {
                @Override
                public void run() {
                    try {
                        MRNDebugBundleManager.sharedInstance().lockSpecifiedBundle(name, version, needLock);
                        promise.resolve(true);
                    } catch (Exception e) {
                        promise.reject(e);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // This outer catch only covers failures while scheduling the Runnable.
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setBundleServerHostInfo(String bundleName, ReadableMap bundleServerHostInfo, Promise promise) {

        if (TextUtils.isEmpty(bundleName)) {
            promise.reject("FAIL", "bundleName is null");
            return;
        }

        if (bundleServerHostInfo == null) {
            promise.reject("FAIL", "bundleServerHostInfo is null");
            return;
        }

        try {
            BundleDebugServerHostManager.BundleServerHostInfo info = new BundleDebugServerHostManager.BundleServerHostInfo();

            info.enabled = bundleServerHostInfo.hasKey("enabled") &&
                    bundleServerHostInfo.getBoolean("enabled");
            // A missing "serverHost" stores null. The whole record is replaced, so fields left out
            // are not kept from the previous setting.
            info.serverHost = bundleServerHostInfo.hasKey("serverHost") ?
                    bundleServerHostInfo.getString("serverHost") : null;
            BundleDebugServerHostManager.INSTANCE.setBundleServerHostInfo(bundleName, info);

            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Maps 1 to "entry" and 0 to "lib"; any other value gives an empty string, not an error.
     */
    private static String getBundleTypeString(int bundleType) {
        if (bundleType == 1) {
            return "entry";
        } else if (bundleType == 0) {
            return "lib";
        } else {
            return "";
        }
    }

    /**
     * A null bundle gives null, which callers pass straight to promise.resolve.
     */
    static WritableMap convertBundleToWritableMap(MRNBundle bundle) {
        if (bundle == null) {
            return null;
        }
        WritableMap data = Arguments.createMap();
        data.putString("name", bundle.name);
        data.putString("entry", bundle.entry);
        data.putString("biz", bundle.biz);
        data.putString("version", bundle.version);
        data.putBoolean("manualStopLoading", bundle.manualStopLoading);
        data.putString("bundleType", getBundleTypeString(bundle.bundleType));
        data.putBoolean("isLocked", bundle.isLocked());
        // The timestamp is sent as a string, and String.valueOf turns a null bundle path into the
        // text "null".
        data.putString("timestamp", String.valueOf(bundle.timestamp));
        data.putString("bundleFile", String.valueOf(bundle.getBundlePath()));
        // The format type is always "dio" regardless of the bundle.
        data.putString("bundleFormatType", "dio");
        // The code cache flag is stored under a Chinese-labelled key, separate from the codeCache
        // details below, which may be null.
        data.putBoolean("存在CodeCache文件", CodeCacheManager.getInstance().existCodeCache(bundle));
        data.putMap("codeCache", getCodeCacheInfo(bundle));
        WritableArray array = Arguments.createArray();
        // Each dependency becomes {name, version}, and an empty list gives an empty array.
        for (MRNBundle.MRNBundleDependency dependency : bundle.dependencies) {
            WritableMap dpMap = Arguments.createMap();
            dpMap.putString("name", dependency.name);
            dpMap.putString("version", dependency.version);
            array.pushMap(dpMap);
        }
        data.putArray("dependencies", array);
        return data;
    }

    static WritableMap getCodeCacheInfo(MRNBundle bundle) {
        WritableMap data = Arguments.createMap();
        CodeCacheStorageInfo branchCacheInfo =
                CodeCacheManager.getInstance().getStorageInfoStore().get(bundle.getCompleteName());
        // Null is returned, not an empty map, when there is no record or the record has an empty
        // bundle name.
        if (branchCacheInfo == null || TextUtils.isEmpty(branchCacheInfo.getBundleName())) {
            return null;
        }
        // The size is narrowed to int, so values above Integer.MAX_VALUE do not keep their value.
        data.putInt("storageSize", (int) branchCacheInfo.getStorageSize());
        data.putString("filePath", CodeCacheManager.getInstance().getCodeCacheFile(bundle.getCompleteName()).toString());
        return data;
    }

    /**
     * Renames server-style keys to ResponseBundle keys: bundleName to name, dioUrl to url, dioMD5
     * to md5 and dioZipMD5 to zipMd5.
     */
    private static WritableMap convertToResponseBundle(ReadableMap bundleData) {
        WritableMap data = Arguments.createMap();
        if (bundleData == null) {
            return data;
        }
        // If any of the five required keys is missing, an empty map comes back instead of a
        // partial one.
        if (!bundleData.hasKey("bundleName") ||
                !bundleData.hasKey("version") ||
                !bundleData.hasKey("dioUrl") ||
                !bundleData.hasKey("dioMD5") ||
                !bundleData.hasKey("dioZipMD5")) {
            return data;
        }

        data.putString("name", bundleData.getString("bundleName"));
        data.putString("version", bundleData.getString("version"));
        data.putString("url", bundleData.getString("dioUrl"));
        data.putString("md5", bundleData.getString("dioMD5"));
        data.putString("zipMd5", bundleData.getString("dioZipMD5"));

        // productType is optional and copied only when present.
        if (bundleData.hasKey("productType")) {
            data.putString("productType", bundleData.getString("productType"));
        }

        // Each meta entry is converted recursively by the same rules, so an incomplete entry
        // becomes an empty map inside the array.
        if (bundleData.hasKey("meta")) {
            WritableArray array = Arguments.createArray();
            ReadableArray serverData = bundleData.getArray("meta");
            for (int i = 0; i < serverData.size(); i++) {
                array.pushMap(convertToResponseBundle(serverData.getMap(i)));
            }
            data.putArray("meta", array);
        }
        return data;
    }
}
