/*
 * Holds the process-wide state that turns remote config text into a running network engine. init
 * registers a Horn listener under a lock; each config delivered goes through parseConfig into
 * currentConfig and then to initCronet, which checks the process, loads the native library and
 * builds or reconfigures the engine. getConfig caches the first config it finds in configRef, and
 * the flags derived from it latch once. Most other getters read currentConfig and so follow every
 * update. In block-init mode, init also starts the native services and opens initCondition, which
 * ensureInitialized waits on.
 */
package com.meituan.cronet.config;

import J.N;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.nvnetwork.shark.monitor.NetMonitor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.singleton.CitySingleton;
import com.meituan.cronet.CronetEngineManager;
import com.meituan.cronet.CronetSoLoader;
import com.meituan.cronet.nativec.CronetNativeDNS;
import com.meituan.cronet.nqe.NqeMonitor;
import com.meituan.cronet.report.BlockReporter;
import com.meituan.cronet.report.CronetMetricsReporter;
import com.meituan.cronet.util.CronetLog;
import com.meituan.uuid.GetUUID;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.retrofit2.ext.CronetStreamingSwitch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.chromium.meituan.net.h;
import org.chromium.meituan.net.meituan.MTRequestMetricsReportAdaptor;

public final class CronetManager {



    /**
     * native新实现
     */
    private static final AtomicInteger useNewNativeC = new AtomicInteger(-1);
    /**
     * Filled lazily by getBuildVersion and sent with the Horn registration parameters.
     */
    private static volatile String buildVersion = "";
    /**
     * One shared instance parses every config text.
     */
    private static final Gson gson = new Gson();
    /**
     * Progress code: init raises it to 1, the first Horn callback to 2 and a parse failure to 3,
     * each only if the value is lower. A disabled config sets 4, a loaded library 5, a configured
     * engine 8 and a failed engine creation 9.
     */
    private static volatile int initState = 0;

    static {
        new Random();
    }

    /**
     * Becomes true only at the end of an init that threw nothing; it is read without the lock for
     * the fast path and read again inside it.
     */
    private static volatile boolean initialized = false;
    /**
     * Cleared the first time initCronet applies a config to an engine.
     */
    private static volatile boolean firstInit = true;
    /**
     * Application context taken from the provider; while it is null, initCronet returns before
     * loading anything.
     */
    private static volatile Context appContext;
    /**
     * Set by the first init; until then getConfig returns null and getAppid, getUUID and isDebug
     * return defaults.
     */
    private static volatile CronetConfigProvider configProvider;
    /**
     * Latest parsed config, replaced on every update and set to null after a parse failure, which
     * makes its getters return their defaults.
     */
    private static volatile CronetConfig currentConfig;
    /**
     * Result of the HTTP DNS enable check in initNativeServices.
     */
    private static volatile boolean httpDnsEnabled = false;
    /**
     * First config returned by getConfig; once non-null it is never replaced, so later Horn
     * updates do not reach readers that use getConfig.
     */
    private static final AtomicReference<CronetConfig> configRef = new AtomicReference<>();
    /**
     * Copy of fake_alt_svc_header_enable from domainQuicList; isDomainListEnabled returns it and
     * updateDomainLists uses it to gate domainListRef.
     */
    private static final AtomicBoolean fakeAltSvcEnabled = new AtomicBoolean();
    /**
     * Raw text last applied to the engine; initCronet skips re-applying an identical text.
     */
    private static volatile String hornConfigString;
    /**
     * -1 until the mode is decided, then latched to 1 or 0.
     */
    private static final AtomicInteger cppEngineBlockInit = new AtomicInteger(-1);
    /**
     * The domain_list object from domainQuicList, or null when it is absent, malformed or gated
     * off.
     */
    private static final AtomicReference<JsonObject> domainListRef = new AtomicReference<>();
    /**
     * Opened by init in block-init mode; ensureInitialized blocks on it, and once opened it lets
     * every later caller through at once.
     */
    private static final ConditionVariable initCondition = new ConditionVariable();

    /**
     * Latches on first use from getConfig; compareAndSet keeps the first stored value if two
     * threads race. With no config available, the flag latches to 0 for the life of the process.
     */
    public static boolean isUseNewNativeC() {
        if (useNewNativeC.get() == -1) {
            useNewNativeC.compareAndSet(-1, getBooleanFlag(getConfig(), "use_new_native_c") ? 1 : 0);
        }
        return useNewNativeC.get() == 1;
    }

    /**
     * Empty text leaves the current state untouched. A successful parse replaces currentConfig,
     * records the raw text, recomputes the domain-list state and pushes the streaming switch. A
     * failed parse clears currentConfig and reports the error.
     */
    private static void parseConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            currentConfig = gson.fromJson(config, CronetConfig.class);
            currentConfig.rawConfig = config;
            updateDomainLists();
            CronetStreamingSwitch.set(currentConfig.enableStreamingResponse);
        } catch (Exception e) {
            e.printStackTrace();
            currentConfig = null;
            if (initState < 3) {
                initState = 3;
            }
            CronetLog.debug(e.getMessage(), Log.getStackTraceString(e));
            CronetMetricsReporter.logCronetEvent("horn_parse_fail", e.getMessage(), Log.getStackTraceString(e));
        }
    }

    /**
     * Order of steps: config text to native, metrics forwarding, NQE registration, network
     * quality, DNS prefetch, then HTTP DNS. Each step sits inside the outer try, so a throw ends
     * the remaining steps silently.
     */
    public static void initNativeServices(Context context) {
        try {
            CronetConfig cfg = currentConfig;
            if (cfg == null) {
                cfg = getConfig();
            }
            if (cfg != null) {
                try {
                    // The inner try lets the steps below run even if passing the config to native
                    // code throws.
                    N.MsnFAHSK(cfg.rawConfig);
                    if (cfg.tempConfig != null)
                        N.MHdAeiBK(cfg.tempConfig.toString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            // After N.MVfcgPQi, the forwarder is stored in the adaptor's static field, so engine
            // metrics from then on reach MetricsForwarder.
            MetricsForwarder metricsForwarder2 = new MetricsForwarder();
            N.MVfcgPQi();
            MTRequestMetricsReportAdaptor.a = metricsForwarder2;
            // The flag comes from currentConfig's tempConfig through getHornFlag.
            if (isNqeReportDolphinEnabled()) {
                (NqeMonitor.getInstance()).register();
            }
            try {
                // Pushes the current quality level once; the listener added next forwards later
                // changes through SharkChangeForwarder.
                int monitorState = NetMonitor.getInstance().getCurrentQuality().getLevel();
                if (CronetSoLoader.isLoaded()) {
                    N.Mr9UpVN5(monitorState);
                }
                NetMonitor.getInstance()
                        .addListener(
                                new SharkChangeForwarder());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            CronetConfig dnsCfg = currentConfig;
            if (dnsCfg == null) {
                dnsCfg = getConfig();
            }
            if (dnsCfg != null && dnsCfg.preDnsQueryConfig != null) {
                CronetNativeDNS.prefetchAsync(context, dnsCfg.preDnsQueryConfig);
            }
            // enable stays false unless httpDnsConfig has a primitive enable key that reads as
            // true; Gson reads true or "true" as true but 1 as false.
            boolean enable = false;
            if (cfg != null) {
                try {
                    if (cfg.httpDnsConfig != null && cfg.httpDnsConfig.has("enable")) {
                        JsonElement enableEle = cfg.httpDnsConfig.get("enable");
                        if (enableEle != null && enableEle.isJsonPrimitive()) {
                            boolean realEnable = enableEle.getAsBoolean();
                            enable = realEnable;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            httpDnsEnabled = enable;
            // The native HTTP DNS setup receives the app id, the UUID and the channel, and runs
            // only when enabled and a provider is set.
            if (httpDnsEnabled && configProvider != null) {
                N.M5xW7o9E(String.valueOf(CronetManager.getAppid()), configProvider == null ? "" : configProvider.getUUID(), configProvider.getHttpDNSChannel());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Runs two steps in order. The second step calls isDomainListEnabled, which reads the flag set
     * by the first, so domain_list is stored only when fake_alt_svc_header_enable is true; for
     * example, a flag of false with a domain_list present still leaves domainListRef null. Any
     * missing or malformed part results in false or null.
     */
    private static void updateDomainLists() {
        if (currentConfig != null && currentConfig.domainQuicList != null) {
            try {
                if (!currentConfig.domainQuicList.has("fake_alt_svc_header_enable")) {
                    fakeAltSvcEnabled.set(false);
                } else {
                    JsonElement domainQuicListEnabled = currentConfig.domainQuicList.get("fake_alt_svc_header_enable");
                    if (domainQuicListEnabled != null && domainQuicListEnabled.isJsonPrimitive()) {
                        boolean realEnable = domainQuicListEnabled.getAsBoolean();
                        fakeAltSvcEnabled.set(realEnable);
                    } else {
                        fakeAltSvcEnabled.set(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                fakeAltSvcEnabled.set(false);
            }
        } else {
            fakeAltSvcEnabled.set(false);
        }

        if (currentConfig != null && currentConfig.domainQuicList != null && CronetManager.isDomainListEnabled()) {
            try {
                if (currentConfig.domainQuicList.has("domain_list")) {
                    JsonElement domainListEl = currentConfig.domainQuicList.get("domain_list");
                    if (domainListEl != null && domainListEl.isJsonObject()) {
                        JsonObject domainList = domainListEl.getAsJsonObject();
                        domainListRef.set(domainList);
                    } else {
                        domainListRef.set(null);
                    }
                } else {
                    domainListRef.set(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                domainListRef.set(null);
            }
        } else {
            domainListRef.set(null);
        }

    }

    /**
     * Needs currentConfig; both the Horn callback and init call it, so it can run again for every
     * update.
     */
    public static void initCronet() {
        if (currentConfig == null) {
            return;
        }
        CronetLog.debug("initCronet horn=", currentConfig.rawConfig);
        if (!currentConfig.enable) {
            initState = 4;
            return;
        }
        CronetConfig cronetConfig = currentConfig;
        boolean initSafeProcess = false;
        // With a null appContext, initSafeProcess stays false and the method returns. The main
        // process passes straight through, and any other process passes only if its name is in
        // processNameList.
        if (appContext != null && !(initSafeProcess = ProcessUtils.isMainProcess(appContext))) {
            List<String> defaultSafeProcess = cronetConfig.processNameList;
            if (defaultSafeProcess != null && !defaultSafeProcess.isEmpty() && defaultSafeProcess.contains(ProcessUtils.getCurrentProcessName())) {
                initSafeProcess = true;
            } else {
                initSafeProcess = false;
            }
        }
        if (!initSafeProcess) {
            return;
        }
        CronetSoLoader.init(appContext);
        if (CronetSoLoader.isLoaded()) {
            // Keeps state 8 from an earlier run instead of lowering it to 5.
            if (initState != 8) {
                initState = 5;
            }

            h cronetEngine = CronetEngineManager.getInstance().getOrCreateEngine(currentConfig);
            if (cronetEngine != null) {
                // An unchanged raw text is not applied again; any textual difference, even
                // whitespace, causes applyConfig to run with the new config.
                if ((!TextUtils.isEmpty(hornConfigString) && hornConfigString.equals(currentConfig.rawConfig))) {
                    initState = 8;
                    return;
                }
                hornConfigString = currentConfig.rawConfig;
                CronetEngineManager.getInstance().applyConfig(cronetEngine, currentConfig);
                initState = 8;
                if (firstInit) {
                    firstInit = false;
                }
            } else {
                initState = 9;
            }
            CronetLog.info("init cronet so ok , engine " + (cronetEngine == null ? " is null" : "ok"));
        } else {
            CronetLog.info("init cronet so failed");
        }
    }


    /**
     * Only the first call that completes without throwing takes effect; later calls return at the
     * unlocked check or inside the lock.
     */
    public static void init(final CronetConfigProvider provider) {

        if (initialized) {
            return;
        }
        synchronized (CronetManager.class) {
            try {
                if (!initialized) {
                    // The provider is stored first because getConfig and isCppEngineBlockInit both
                    // return early while it is null.
                    configProvider = provider;
                    CronetLog.info("start to call initCronet, timestamp:", System.currentTimeMillis());
                    if (initState < 1) {
                        initState = 1;
                    }
                    Context localContext = provider.getContext();
                    appContext = localContext == null ? null : localContext.getApplicationContext();
                    CronetLog.debug("initCronet isDebug=", configProvider != null && configProvider.isDebug(), " city=", configProvider == null ? -1 : configProvider.getCityId());
                    // City id, build version and a random seed from 0 to 9999, drawn once per
                    // init, go to Horn with the registration.
                    final HashMap<String, Object> params = new HashMap<>();
                    params.put("ci", configProvider != null ? configProvider.getCityId() : -1);
                    params.put("buildVersion", getBuildVersion());
                    params.put("abSeed", new Random().nextInt(10000));
                    // Deliveries are ignored until Horn reports isHornInited; each accepted one
                    // reparses the config and reruns initCronet.
                    Horn.register(provider.getHornType(), new HornCallback() {
                        @Override
                        public final void onChanged(boolean isHornInited, String horn) {
                            if (isHornInited) {
                                CronetLog.info("cronet config changed, result:", horn);
                                if (getInitState() < 2) {
                                    setInitState(2);
                                }
                                updateConfig(horn);
                                initCronet();
                            }
                        }
                    }, params);
                    // Reads Horn's cached text, so an engine can start before the first callback
                    // arrives.
                    CronetConfig curCfg = getConfig();

                    if (curCfg != null) {
                        initCronet();
                    }
                    // The first call here with a provider set latches the block-init mode.
                    if (isCppEngineBlockInit()) {
                        CronetSoLoader.init(localContext);
                        if (CronetSoLoader.isLoaded()) {
                            initNativeServices(localContext);
                        }
                    }
                    // Not reached after a throw, so a failed init can be retried by a later call.
                    initialized = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Wakes threads waiting in ensureInitialized, whether or not init succeeded
                if (isCppEngineBlockInit()) {
                    initCondition.open();
                }
            }

        }
    }

    /**
     * Two modes, chosen by the latched block-init flag: wait for init to finish, or run init
     * itself with a default provider.
     */
    public static void ensureInitialized(final Context context) {
        if (context == null) {
            return;
        }
        if (isCppEngineBlockInit()) {
            BlockReporter blockReporter = new BlockReporter();
            if (initialized) {
                blockReporter.markInitialized();
            }
            blockReporter.report();
            // Waits until init opens the condition; the BlockReporter records beforehand whether
            // init had already completed.
            initCondition.block();
            if (!initialized) {
                CronetLog.info("ensureCronetInitialized cronet not init");
            }
        } else {
            // Does nothing if init already completed; otherwise this provider supplies the
            // context, city, UUID and app id.
            init(new CronetConfigProvider() {
                @Override
                public Context getContext() {
                    return context.getApplicationContext();
                }

                @Override
                public long getCityId() {
                    return CitySingleton.getInstance().getCityId();
                }

                @Override
                public String getUUID() {

                    return GetUUID.getInstance().getSyncUUID(context.getApplicationContext(), null);
                }

                @Override
                public boolean isDebug() {
                    return "meituaninternaltest".equals(null);
                }

                @Override
                public int getAppid() {
                    return 10;
                }
            });
            CronetSoLoader.init(context);
        }
    }


    /**
     * With a provider set but no config cached, the flag latches to 0, so a later config that sets
     * cpp_engine_block_init does not change the mode in this process.
     */
    public static boolean isCppEngineBlockInit() {
        if (cppEngineBlockInit.get() == -1) {
            CronetConfig cfg = getConfig();
            // Before init there is no provider to read a config from, so the flag is not latched
            // yet. From init on it latches, so init and ensureInitialized agree on the mode.
            if (cfg == null && configProvider == null) {
                return false;
            }
            cppEngineBlockInit.compareAndSet(-1, getBooleanFlag(cfg, "cpp_engine_block_init") ? 1 : 0);
        }
        return cppEngineBlockInit.get() == 1;
    }


    /**
     * Applies the wildcard rules of matchList; with no config it returns false.
     */
    public static boolean isInApiWhiteList(String requestUrl) {
        if (currentConfig != null && currentConfig.apiWhiteList != null) {
            return matchList(requestUrl, currentConfig.apiWhiteList);
        }
        return false;
    }

    public static boolean isNqeReportDolphinEnabled() {
        return getHornFlag("nqe_report_dolphin_enable");
    }

    /**
     * False when there is no config, the map is null or empty, or the host is empty; otherwise the
     * host must be an exact key.
     */
    public static boolean hasQuicDomain(final String apiHost) {
        return currentConfig == null ? false :
                currentConfig.quicDomainsMap != null && !currentConfig.quicDomainsMap.isEmpty() && !TextUtils.isEmpty(apiHost) ?
                        currentConfig.quicDomainsMap.containsKey(apiHost) : false;
    }

    public static boolean isDnsIpV6Enabled() {
        return getHornFlag("dns_ip_v6_enable");
    }

    public static boolean isDynLoaderLoad() {
        return getHornFlag("use_dynloader_load");
    }

    public static boolean isPreconnectInterfaceEnabled() {
        return getHornFlag("preconnect_interface_enable");
    }

    public static boolean isQuicEnabled() {
        return currentConfig == null ? false : currentConfig.enable && currentConfig.quicEnable;
    }

    public static boolean isRetryEnabled() {
        return currentConfig == null ? false : currentConfig.enable && currentConfig.enableRetry;
    }

    public static void setInitState(int state) {
        initState = state;
    }

    /**
     * Needs enable, enableRetry and enableDelayRetry all true; code 503 then matches only if the
     * map has the key "503".
     */
    public static boolean hasDelayRetryCode(int code) {
        if (currentConfig != null && currentConfig.enable && currentConfig.enableRetry && currentConfig.enableDelayRetry) {
            return currentConfig.delayRetryCodeTimeMap != null ?
                    currentConfig.delayRetryCodeTimeMap.has(code + "") : false;
        } else {
            return false;
        }
    }

    public static boolean isFallbackRetryCode(int code) {
        if (currentConfig != null && currentConfig.enable && currentConfig.enableRetry && currentConfig.enableFallbackRetry) {
            return currentConfig.fallbackRetryCodeList != null ? currentConfig.fallbackRetryCodeList.contains(Integer.valueOf(code)) : false;
        } else {
            return false;
        }
    }

    public static boolean isChangeHostRetryCode(int code) {
        if (currentConfig != null && currentConfig.enable && currentConfig.enableRetry && currentConfig.enableChangeHostRetry) {
            return currentConfig.changeHostRetryCodeList != null ?
                    currentConfig.changeHostRetryCodeList.contains(Integer.valueOf(code)) : false;
        } else {
            return false;
        }
    }

    /**
     * The forbid list takes priority over the time limit. With the default limit of 5000, a retry
     * after 4999 ms is allowed but not after 5000 ms, and a limit of 0 allows none.
     */
    public static boolean shouldRetryWithinLimit(long spendTimeMillis, int code) {
        if (currentConfig != null && currentConfig.enable && currentConfig.enableRetry) {
            if (currentConfig.forbidRetryCodeList != null && currentConfig.forbidRetryCodeList.contains(Integer.valueOf(code))) {
                return false;
            } else {
                return currentConfig.retryLimitMilliseconds > 0L && spendTimeMillis < currentConfig.retryLimitMilliseconds;
            }
        } else {
            return false;
        }
    }

    private static boolean matchList(String requestUrl, List<String> whiteList) {
        if (!TextUtils.isEmpty(requestUrl) && !whiteList.isEmpty()) {
            Iterator<String> iterator = whiteList.iterator();

            while (true) {
                String rule;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    rule = iterator.next();
                } while (TextUtils.isEmpty(rule));

                if (rule.contains("*")) {
                    if (rule.equals("*")) {
                        return true;
                    }

                    // split drops trailing empty parts, so "abc*" gives one part used as a prefix.
                    // A leading '*' gives an empty first part that every URL starts with, and
                    // three or more parts never match.
                    String[] split = rule.split("\\*");
                    if (split.length == 1 && requestUrl.startsWith(split[0])) {
                        return true;
                    }

                    if (split.length == 2 && requestUrl.startsWith(split[0]) && requestUrl.endsWith(split[1])) {
                        return true;
                    }
                } else if (requestUrl.equals(rule)) {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    public static boolean isComplexConnect() {
        return currentConfig == null ? false : currentConfig.useComplexConnect;
    }

    /**
     * Reads through getConfig, so it reflects the first cached config rather than later updates.
     */
    public static boolean isUseDynSoNew() {
        CronetConfig cronetConfig = getConfig();
        if (cronetConfig != null) {
            return cronetConfig.useDynSoNew;
        }
        return false;
    }

    public static int getInitState() {
        return initState;
    }

    public static void updateConfig(String config) {
        parseConfig(config);
    }

    /**
     * Returns the cached config when there is one. Otherwise it parses Horn's cached text, which
     * also replaces currentConfig, and caches whatever currentConfig then holds. A null result is
     * not kept, so the next call tries the cache again.
     */
    private static CronetConfig getConfig() {
        if (configRef.get() != null) {
            return configRef.get();
        } else if (configProvider == null) {
            return null;
        } else {
            final String hornConfig = Horn.accessCache(configProvider.getHornType());
            if (!TextUtils.isEmpty(hornConfig)) {
                parseConfig(hornConfig);
            }
            configRef.set(currentConfig);
            return currentConfig;
        }
    }

    public static boolean isCheckSameSchemeRedirect() {
        return currentConfig == null ? false : currentConfig.checkSameSchemeRedirect;
    }

    public static boolean isStreamingResponse() {
        return currentConfig == null ? false : currentConfig.enableStreamingResponse;
    }

    /**
     * Requires an exact string match, unlike the white and black lists.
     */
    public static boolean isForceHttpsApi(String requestUrl) {
        return currentConfig != null && currentConfig.apiForceHttpsWhiteList != null ? currentConfig.apiForceHttpsWhiteList.contains(requestUrl) : false;
    }

    public static int getAppid() {
        return configProvider == null ? -1 : configProvider.getAppid();
    }

    public static String getBuildVersion() {
        if (TextUtils.isEmpty(buildVersion) && !TextUtils.isEmpty("")) {
            try {
                buildVersion = (String) null + "." + "".split("\\.")[1];
            } catch (Throwable e) {
                buildVersion = "";
            }
        }

        return buildVersion;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Reads with no null checks, so it expects a config whose map holds the code, which is exactly
     * what hasDelayRetryCode reports.
     */
    public static int getDelayRetryCodeTime(int code) {
        return currentConfig.delayRetryCodeTimeMap.get(code + "").getAsInt();
    }


    /**
     * Every missing, non-primitive or failing lookup gives false; a primitive is read by Gson's
     * getAsBoolean, so "true" gives true and 1 gives false.
     */
    private static boolean getBooleanFlag(CronetConfig config, String key) {
        if (config == null) {
            return false;
        } else {
            try {
                if (config.tempConfig == null) {
                    return false;
                }
                if (!config.tempConfig.has(key)) {
                    return false;
                }
                JsonElement element = config.tempConfig.get(key);
                if (element != null && element.isJsonPrimitive()) {
                    return element.getAsBoolean();
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    /**
     * Reads currentConfig, so these flags follow every Horn update, unlike the latched ones.
     */
    private static boolean getHornFlag(final String key) {
        return getBooleanFlag(currentConfig, key);
    }

    public static int getInitStateValue() {
        return initState;
    }

    public static int getQuicAbFlag() {
        return currentConfig == null ? 0 : currentConfig.quicAbFlag;
    }

    /**
     * Reads with no null checks, so it expects a prior hasQuicDomain check to have returned true.
     */
    public static String getQuicDomainValue(final String domain) {
        return currentConfig.quicDomainsMap.get(domain);
    }

    /**
     * Returns null rather than an empty list when no hints are configured.
     */
    public static List<String> getQuicHints() {
        return currentConfig != null && currentConfig.quicHints != null && !currentConfig.quicHints.isEmpty() ?
                currentConfig.quicHints : null;
    }

    public static JsonObject getDomainList() {
        return domainListRef.get();
    }

    public static String getUUID() {
        return configProvider == null ? "" : configProvider.getUUID();
    }

    public static boolean isAddLogListener() {
        return getHornFlag("is_add_log_listener");
    }

    public static boolean isDebug() {
        return configProvider != null && configProvider.isDebug();
    }

    /**
     * Returns the fake_alt_svc_header_enable flag computed by updateDomainLists.
     */
    public static boolean isDomainListEnabled() {
        return fakeAltSvcEnabled.get();
    }

    /**
     * Applies the same wildcard rules as isInApiWhiteList.
     */
    public static boolean isInApiBlackList(String requestUrl) {
        if (currentConfig != null && currentConfig.apiBlackList != null) {
            return matchList(requestUrl, currentConfig.apiBlackList);
        }
        return false;
    }
}
