/*
 * Loads what an infinite canvas needs before it can render: a JSON config, given directly or
 * downloaded from configUrl; the bundle named by the config's effect_bundle_name; and the canvas
 * SDK. downgrade wires these as RxJava observables, with the config feeding the bundle load and
 * that result zipped with SDK init. A successful config or bundle is kept in fields so later calls
 * skip that work, and a failure clears the cached observable so the next call retries. Each stage
 * records its outcome on the optional RenderMonitor under the names getStages lists.
 */
package com.sankuai.waimai.irmo.canvas.container;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.base.push.pushservice.JarvisReporter;
import com.sankuai.waimai.irmo.canvas.CanvasSdkManager;
import com.sankuai.waimai.irmo.canvas.monitor.PerfTimer;
import com.sankuai.waimai.irmo.mach.AnalyticsReporter;
import com.sankuai.waimai.irmo.render.load.IrmoResDownloader;
import com.sankuai.waimai.irmo.render.monitor.RenderMonitor;
import com.sankuai.waimai.irmo.utils.AbTestUtils;
import com.sankuai.waimai.irmo.utils.InfLogger;
import com.sankuai.waimai.machpro.bundle.BundleContext;
import com.sankuai.waimai.mach.manager.MachManager;
import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * 负责异步加载bundle/config
 */
public class InfiniteCanvasLoader {
    private String appKey;
    /**
     * Empty until the config's effect_bundle_name fills it. A loaded bundle's url overwrites it.
     */
    String bundleName;
    private String config;
    private String configUrl;
    private boolean enabled = true;

    /**
     * Captured once at construction and exposed by isSdkEnabled; the sdk step in downgrade reads
     * the A/B flag again itself.
     */
    private boolean sdkEnabled = AbTestUtils.isCanvasRetryEnabled();
    private Context context;
    IrmoResDownloader resDownloader;
    CachedBundle bundle;
    /**
     * Set only after a bundle passes every check in loadBundle. Together with bundle, it lets
     * loadBundle return the stored bundle at once.
     */
    boolean bundleLoaded;
    /**
     * Shared by loadBundle calls while a load may be pending. Each failure resets it to null, so
     * the next call builds a fresh load.
     */
    Observable<CachedBundle> bundleObservable;
    Observable<String> configObservable;
    @Nullable
    RenderMonitor monitor;
    final PerfTimer loadMonitor;

    public InfiniteCanvasLoader() {
        // bundleName is still unset at this point, so loadBundle relabels the timer once the name
        // is known.
        this.loadMonitor = new PerfTimer("INFLoadTime_" + bundleName);
    }

    public InfiniteCanvasLoader(RenderMonitor renderMonitor) {
        this();
        this.monitor = renderMonitor;
    }

    @NonNull
    public static List<String> getStages() {
        // These are the stage keys passed to monitor.record throughout this class.
        return Arrays.asList(new String[]{"sdk", "config", "bundle", "downgrade"});
    }

    public final void setContext(Context context2) {
        this.context = context2;
    }

    public final String getBundleName() {
        return this.bundleName;
    }

    public final String getConfig() {
        return this.config;
    }

    public final String getConfigUrl() {
        return this.configUrl;
    }

    public final PerfTimer getLoadMonitor() {
        return this.loadMonitor;
    }

    /**
     * Fills bundleName only while it is empty, so a later config never replaces a name that is
     * already set.
     */
    public final void setConfig(@Nullable String config) {
        this.config = config;
        if (TextUtils.isEmpty(this.bundleName)) {
            parseBundleName();
        }
    }

    /**
     * Example: the config {"effect_bundle_name":"foo"} sets bundleName to foo. A config without
     * that key gives optString's empty string and leaves bundleName unchanged. Malformed JSON is
     * only logged.
     */
    private void parseBundleName() {

        String config = this.config;
        if (!TextUtils.isEmpty(this.bundleName) || TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(config);
            String optString = jSONObject.optString("effect_bundle_name");
            if (!TextUtils.isEmpty(optString) && TextUtils.isEmpty(this.bundleName)) {
                this.bundleName = optString;
            }
        } catch (JSONException e) {
            InfLogger.log("Java inf_canvas_log: Parse config failed: " + e.getMessage());
        }
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public Context getContext() {
        return this.context;
    }

    public final boolean isSdkEnabled() {
        return this.sdkEnabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Until a bundle is loaded, this returns a new placeholder whose url is bundleName and whose
     * version is "unknown", so analytics reports have a bundle to describe. The placeholder is not
     * stored.
     */
    public final CachedBundle getBundle() {
        if (this.bundle != null) {
            return this.bundle;
        }
        CachedBundle cachedBundle = new CachedBundle();
        cachedBundle.setUrl(this.bundleName);
        cachedBundle.setVersion("unknown");
        return cachedBundle;
    }

    /**
     * 获取bundle
     */
    public final Observable<CachedBundle> loadBundle() {
        // Fast path once a validated bundle exists; it still records a bundle success for this
        // call.
        if (this.bundle != null && this.bundleLoaded) {
            if (this.monitor != null) {
                this.monitor.record("bundle", true);
            }
            return Observable.just(this.bundle);
        }
        // The load runs only on subscription. Until it fails, repeated calls get back this same
        // observable.
        if (this.bundleObservable == null) {
            this.bundleObservable = Observable.create(new Observable.OnSubscribe<CachedBundle>() {
                public final void call(final Subscriber<? super CachedBundle> subscriber) {
                    if (TextUtils.isEmpty(bundleName)) {
                        parseBundleName();
                    }

                    // With no name there is nothing to load, so the stage fails and clearing the
                    // observable allows a retry.
                    if (TextUtils.isEmpty(bundleName)) {
                        InfLogger.log("Java inf_canvas_log: Mach Pro Bundle Load Failed! |    BundleName  is Empty");
                        if (monitor != null) {
                            monitor.record("bundle", false);
                        }
                        subscriber.onError(new Exception("Bundle name is empty"));
                        bundleObservable = null;
                        return;
                    }


                    // Relabels the timer now that bundleName is known, then marks the load's
                    // start.
                    loadMonitor.setLabel("INFLoadTime_" + bundleName);
                    loadMonitor.mark("loadBundle_start");
                    MachManager.getInstance().loadBundle(bundleName, 5000,
                            new BundleContext(),
                            new MachManager.CacheLoadCallback() {
                                @Override
                                public void onLoaded(@NonNull CachedBundle cachedBundle) {
                                    InfLogger.log("Java inf_canvas_log: Bundle加载成功 | " + bundleName + " | version: " + cachedBundle.getVersion());

                                    // bundle and bundleName are replaced before validation, so
                                    // even a rejected bundle overwrites them. bundleLoaded stays
                                    // false in that case, so the next loadBundle call loads again.
                                    bundle = cachedBundle;
                                    bundleName = bundle.getUrl();
                                    // The checks run in order: hasData, then non-empty data bytes,
                                    // then a non-empty path. The first check that fails names the
                                    // error, and each failure clears bundleObservable so a later
                                    // call can retry.
                                    if (!cachedBundle.hasData()) {
                                        if (monitor != null) {
                                            monitor.record("bundle", false);
                                        }
                                        subscriber.onError(new Exception("Bundle invalid"));
                                        bundleObservable = null;
                                        return;
                                    }
                                    if (cachedBundle.getData() == null || cachedBundle.getData().length == 0) {
                                        if (monitor != null) {
                                            monitor.record("bundle", false);
                                        }
                                        subscriber.onError(new Exception("Bundle bytecode empty"));
                                        bundleObservable = null;
                                        return;
                                    }
                                    if (TextUtils.isEmpty(cachedBundle.getPath())) {
                                        if (monitor != null) {
                                            monitor.record("bundle", false);
                                        }
                                        subscriber.onError(new Exception("Bundle path empty"));
                                        bundleObservable = null;
                                        return;
                                    }
                                    // Only here does the bundle count as loaded, which enables the
                                    // fast path at the top of loadBundle.
                                    bundleLoaded = true;
                                    loadMonitor.mark("loadBundle_end");
                                    if (monitor != null) {
                                        monitor.record("bundle", true);
                                    }
                                    subscriber.onNext(cachedBundle);
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onError(@NonNull CacheException e) {
                                    InfLogger.log("Java inf_canvas_log: Mach Pro Bundle Load Failed! | " + bundleName + e.getMessage());

                                    if (monitor != null) {
                                        monitor.record("bundle", false);
                                    }
                                    // Only the CacheException's message is kept in the error
                                    // passed downstream.
                                    subscriber.onError(new Exception(e.getMessage()));
                                    bundleObservable = null;
                                }
                            });
                }
            });
        }
        return this.bundleObservable;
    }

    /**
     * Runs the config step and then the bundle step, alongside sdk init, and reports once on the
     * main thread. loadCallback must be a LoadDataCallback because every result casts it. A
     * null loadCallback means results are dropped.
     */
    final void downgrade(final LoadCallback loadCallback) {
        // The downgrade stage is recorded as passed at the start of every call.
        if (monitor != null) {
            monitor.record("downgrade", true);
        }
        // Emits a single FALSE; the zip below needs FALSE here as one of its three conditions for
        // success.
        Observable<Boolean> downgradeObservable = Observable.just(Boolean.FALSE).onErrorResumeNext(new Func1<Object, Observable<Boolean>>() {
            final String tag = "downgrade_config";

            public final Observable<Boolean> call(Object obj) {
                Throwable th = (Throwable) obj;
                return Observable.error(new LoadException(this.tag, th == null ? "" : th.getMessage()));
            }
        }).doOnNext(new Action1<Boolean>() {
            public final void call(Boolean bool) {
                if (loadCallback != null) {
                    bool.booleanValue();
                }
            }
        });
        // The config source is picked in order. Without configUrl, the in-memory config is used as
        // is, even if null or empty. With configUrl and a config already set, that config is
        // reused without downloading. Only a configUrl with an empty config starts a download.
        Observable<String> configSource;
        if (TextUtils.isEmpty(this.configUrl)) {
            if (this.monitor != null) {
                this.monitor.record("config", true);
            }
            // If config is also empty here, the bundle step succeeds only when bundleName is
            // already set; otherwise it fails with "Bundle name is empty".
            configSource = Observable.just(this.config);
        } else if (!TextUtils.isEmpty(this.config)) {
            if (this.monitor != null) {
                this.monitor.record("config", true);
            }
            configSource = Observable.just(this.config);
        } else {
            // Reused across calls until a download fails, which clears it.
            if (this.configObservable == null) {
                this.configObservable = Observable.create(new Observable.OnSubscribe<String>() {
                    public final void call(final Subscriber<? super String> subscriber) {
                        final String configUrl2 = getConfigUrl();

                        if (TextUtils.isEmpty(configUrl2)) {
                            if (monitor != null) {
                                monitor.record("config", false);
                            }
                            subscriber.onError(new Exception("Config url is empty"));
                            return;
                        }
                        // Created on first download and reused for later downloads by this loader.
                        if (resDownloader == null) {
                            resDownloader = new IrmoResDownloader();
                        }
                        resDownloader.download(configUrl2, new IrmoResDownloader.DownloadListener() {
                            public final void onSuccess(@NonNull File file) {
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                String readFile = JarvisReporter.readFile(file);
                                InfLogger.log("Java inf_canvas_log: read dsl file: " + (SystemClock.elapsedRealtime() - elapsedRealtime) + " ms ");
                                if (TextUtils.isEmpty(readFile)) {
                                    if (monitor != null) {
                                        monitor.record("config", false);
                                    }

                                    // Success and failure share one event name and are told apart
                                    // by the code passed: 11002 with "parse-failed" for empty
                                    // content, 11001 with "download-failed", and 0 for success.
                                    AnalyticsReporter.report("INFConfigDownloadSuccess", getBundle(), 11002, "parse-failed");

                                    subscriber.onError(new Exception("Config content is empty"));
                                    configObservable = null;
                                    return;
                                }
                                // Storing the text also parses bundleName from it. Because config
                                // is now set, later downgrade calls take the no-download branch.
                                setConfig(readFile);
                                if (monitor != null) {
                                    monitor.record("config", true);
                                }

                                AnalyticsReporter.report("INFConfigDownloadSuccess", getBundle(), 0, "");
                                subscriber.onNext(readFile);
                                subscriber.onCompleted();
                            }

                            public final void onFailure() {
                                if (monitor != null) {
                                    monitor.record("config", false);
                                }

                                AnalyticsReporter.report("INFConfigDownloadSuccess", getBundle(), 11001, "download-failed");

                                subscriber.onError(new Exception("Config download failed"));
                                configObservable = null;
                            }
                        });
                    }
                });
            }
            configSource = this.configObservable;
        }

        // Config errors are wrapped as LoadException type "config" before concatMap, so bundle
        // errors, wrapped inside concatMap as "bundle", keep their own type. Example: a failed
        // download reaches the callback as onError("config", "Config download failed").
        final Observable<CachedBundle> bundleSource = configSource.onErrorResumeNext(new Func1<Object, Observable<String>>() {
            final String tag = "config";

            public final Observable<String> call(Object obj) {
                Throwable th = (Throwable) obj;
                return Observable.error(new LoadException(this.tag, th == null ? "" : th.getMessage()));
            }
        }).doOnNext(new Action1<String>() {
            public final void call(String str) {
            }
        }).concatMap(new Func1<String, Observable<CachedBundle>>() {
            // concatMap starts the bundle load only after the config emits, so bundleName can come
            // from the config just read.
            public final Observable<CachedBundle> call(String str) {
                return loadBundle().onErrorResumeNext(new Func1<Object, Observable<CachedBundle>>() {
                    final String tag = "bundle";

                    public final Observable<CachedBundle> call(Object obj) {
                        Throwable th = (Throwable) obj;
                        return Observable.error(new LoadException(this.tag, th == null ? "" : th.getMessage()));
                    }
                }).doOnNext(new Action1<CachedBundle>() {
                    public final void call(CachedBundle cachedBundle) {
                    }
                });
            }
        });
        // skipSdk is fixed at false, so only the A/B flag decides. With the flag off, this waits
        // for the SDK init listener and mirrors its outcome. With the flag on, it records success
        // and emits TRUE right after calling init, without waiting for init to finish.
        Observable<Boolean> sdkObservable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            private final boolean skipSdk = false;

            public final void call(final Subscriber<? super Boolean> subscriber) {
                if (!AbTestUtils.isCanvasRetryEnabled() || this.skipSdk) {

                    CanvasSdkManager.getInstance().addInitListener(new CanvasSdkManager.InitListener() {

                        @Override
                        public void onSuccess() {

                            if (monitor != null) {
                                monitor.record("sdk", true);
                            }
                            subscriber.onNext(Boolean.TRUE);
                            subscriber.onCompleted();

                        }

                        @Override
                        public void onError(String str, String str2) {

                            if (monitor != null) {
                                monitor.record("sdk", false);
                            }
                            // An SDK failure carries the SDK's own error type into the callback.
                            subscriber.onError(new LoadException(str, str2));
                        }
                    });

                    CanvasSdkManager.getInstance().init();
                    return;
                }
                if (monitor != null) {
                    monitor.record("sdk", true);
                }

                CanvasSdkManager.getInstance().init();
                subscriber.onNext(Boolean.TRUE);
                subscriber.onCompleted();

            }
        }).doOnNext(new Action1<Boolean>() {
            public final void call(Boolean bool) {
                if (loadCallback != null && bool != null) {
                    bool.booleanValue();
                }
            }
        });
        // zip waits for one item from each source and yields TRUE only when downgrade is FALSE,
        // the bundle is non-null and the SDK emitted TRUE. An error from any source goes straight
        // to the error handler, for example onError("bundle", "Bundle path empty"). Work is
        // subscribed on an io thread, and both outcomes are delivered on the Android main thread.
        Observable.zip(downgradeObservable, bundleSource, sdkObservable, new Func3<Boolean, CachedBundle, Boolean, Boolean>() {
            @Override
            public final Boolean call(Boolean bool, CachedBundle cachedBundle, Boolean bool2) {

                return Boolean.valueOf(!bool && cachedBundle != null && bool2);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            public final void call(Boolean bool) {
                if (loadCallback != null) {
                    if (Boolean.TRUE.equals(bool)) {

                        ((LoadDataCallback) loadCallback).onSuccess();
                    } else {

                        ((LoadDataCallback) loadCallback).onError("unknown", "loadData failed");
                    }
                }
            }
        }, new Action1<Throwable>() {
            // A LoadException passes on its stage type as the error type; any other throwable is
            // reported as "unknown" with its string form.
            public final void call(Throwable th) {

                if (loadCallback != null) {
                    if (th instanceof LoadException) {
                        ((LoadDataCallback) loadCallback).onError(((LoadException) th).getErrorType(), th.getMessage());
                        return;
                    }

                    ((LoadDataCallback) loadCallback).onError("unknown", String.valueOf(th));
                }
            }
        });
    }

    /**
     * Marker interface with no methods; downgrade casts it to LoadDataCallback before calling it.
     */
    public interface LoadCallback {

    }

    /** Told how loading the config, the bundle and the sdk ended. */
    public interface LoadDataCallback extends LoadCallback {
        void onSuccess();

        void onError(String type, String message);
    }

    /**
     * Carries the failing stage, or the SDK's error type, next to the message so downgrade's error
     * handler can report which step failed.
     */
    static final class LoadException extends Exception {
        private final String errorType;

        public LoadException(String str, String str2) {
            super(str2);
            this.errorType = str;
        }

        public final String getErrorType() {
            return this.errorType;
        }
    }
}
