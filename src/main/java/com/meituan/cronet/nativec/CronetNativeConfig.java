/*
 * Starts a native networking engine and exposes calls that depend on it: DNS resolution, socket
 * preconnect, request-finish reporting and Brotli decoding. init first requires a non-null context
 * and a loaded Cronet so. Under a class lock it then loads the mtcronet library, builds engine
 * params, starts the engine and installs a listener, using one of two native API sets chosen by
 * CronetManager.isUseNewNativeC(). Progress is kept in static volatile flags that isInit turns
 * into a status code, and resolve and preconnectSockets reach native code only when that code is
 * CRONET_NATIVE_INIT_SUCCESS.
 */
package com.meituan.cronet.nativec;

import J.N;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.soloader.SoLoader;
import com.meituan.cronet.CronetSoLoader;
import com.meituan.cronet.config.CronetManager;
import com.meituan.cronet.report.CronetMetricsReporter;
import com.meituan.cronet.util.CronetLog;
import com.sankuai.meituan.kernel.net.IBrotliService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.meituan.net.impl.CronetLibraryLoader;

public class CronetNativeConfig {

    /**
     * Name passed to SoLoader.loadLibrary when init loads the mtcronet library.
     */
    private static final String MT_CRONET_LIBRARY_NAME = "mtcronet";

    /**
     * Set true in init's finally block once the locked section runs, whether loading and engine
     * setup worked or not, so init never retries after that; volatile so the unlocked checks see
     * it.
     */
    private static volatile boolean initialized;

    /**
     * Set when engine setup threw inside init; isInit uses it to return
     * CRONET_NATIVE_INIT_ENGINE_FAILED_CATCH instead of CRONET_NATIVE_INIT_ENGIN_FAILED.
     */
    private static volatile boolean isInitEngineCatched;

    /**
     * Holds -1 until a load attempt, 0 after SoLoader loaded mtcronet, 1 when SoLoader threw, and
     * 3, 4 or 5 when init stopped at its context, so-loaded or exception precheck; isInit reports
     * any non-zero value as that value plus 1000.
     */
    private static volatile int mtcronetLoadSuccess = -1;

    /**
     * Latched true once init or the loader sees a null context; isInit then reports
     * CRONET_NATIVE_INIT_CONTEXT_IS_NULL for any non-zero load state, and no shown code resets it.
     */
    private static volatile boolean sIsContextNull;

    /**
     * 初始化成功
     */
    public static int CRONET_NATIVE_INIT_SUCCESS = 0;

    /**
     * 初始化失败，context为null
     */
    public static int CRONET_NATIVE_INIT_CONTEXT_IS_NULL = 1;

    /**
     * mtcronet so加载失败
     */
    public static int CRONET_NATIVE_INIT_MTCRONET_SO_LOAD_FAILED = 3;

    /**
     * 初始化失败，Engine初始化失败
     */
    public static int CRONET_NATIVE_INIT_ENGIN_FAILED = 4;

    /**
     * 初始化失败，init过程出现异常，采用catch fix处理
     */
    public static int CRONET_NATIVE_INIT_ENGINE_FAILED_CATCH = 5;

    /**
     * CronetEngine没有初始化
     */
    public static int CRONET_ENGINE_NOT_INIT = 5;

    /**
     * 其他未知异常
     */
    public static int CRONET_NATIVE_INIT_FAILED_CATCH = 101;

    /**
     * Cronet so load失败
     */
    public static int CRONET_NATIVE_INIT_CRONET_SO_LOAD_FAILED = 100;

    /**
     * The context and so checks run on every call until init completes; after that, calls return
     * without changing mtcronetLoadSuccess.
     */
    public static void init(CronetNativeCallbacks callbacks, Context context) {

        if (initialized) {
            return;
        }
        try {
            if (context == null) {
                sIsContextNull = true;
                CronetLog.log("cronet native config init, context is null");
                mtcronetLoadSuccess = 3;
                // mtcronet load failed
                return;
            }
            // isInit reports this state as 1004 only if the Cronet so has loaded by then;
            // otherwise its first check returns CRONET_NATIVE_INIT_CRONET_SO_LOAD_FAILED.
            if (!CronetSoLoader.isLoaded()) {
                CronetLog.log("cronet native config init, cronet so not load");
                mtcronetLoadSuccess = 4;
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            mtcronetLoadSuccess = 5;
            return;
        }

        // Callers arriving after completion skip the lock here; the check inside the lock stops
        // two threads that both passed this point from initializing twice.
        if (initialized) {
            return;
        }
        synchronized (CronetNativeConfig.class) {
            try {
                if (initialized) {
                    return;
                }
                // A false result still leaves through finally, so initialized becomes true and
                // later init calls never attempt the mtcronet load again.
                boolean loadSuccess = loadMTCronetAndEnsureInitialized(context);
                if (!loadSuccess) {
                    // mtcronet load failed
                    return;
                }
                // 构造engine param
                if (CronetManager.isUseNewNativeC()) {
                    // Each branch runs params, engine and listener in that order; the first throw
                    // skips the remaining steps and lands in the catch below.
                    getInstance().nativecCreateGlobalEngineParams();
                    // 初始化engine
                    getInstance().nativecInitGlobalCronetEngine();
                    // 初始化
                    CronetNativeReporter.initNativecListener();
                } else {
                    getInstance().createGlobalEngineParams();
                    getInstance().initGlobalCronetEngine();
                    CronetNativeReporter.initGlobalListener();
                }
            } catch (Throwable e) {
                // Lets isInit tell a setup that threw apart from an engine that merely reports not
                // initialized.
                isInitEngineCatched = true;
                e.printStackTrace();
                CronetMetricsReporter.logCronetEvent("cronet_native_init_failed", e.getMessage(), Log.getStackTraceString(e));
            } finally {
                initialized = true;
            }
        }
    }

    /**
     * Returns true only when SoLoader loads mtcronet and CronetLibraryLoader.a then runs with the
     * application context without throwing. The load outcome is stored as 0 or 1 before that
     * second step, so a failure there leaves the state at 0 and isInit goes on to query the
     * engine.
     */
    private static boolean loadMTCronetAndEnsureInitialized(Context context) {
        if (context == null) {
            sIsContextNull = true;
            return false;
        }
        try {
            SoLoader.loadLibrary(MT_CRONET_LIBRARY_NAME);
            mtcronetLoadSuccess = 0;
        } catch (Throwable e) {
            mtcronetLoadSuccess = 1;
        }
        if (mtcronetLoadSuccess != 0) {
            return false;
        }
        try {
            // 初始化mtcronet
            CronetLibraryLoader.a(context.getApplicationContext(), null);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks run in a fixed order. A missing Cronet so gives 100. A non-zero mtcronet state gives
     * 1 after a null context, otherwise the state plus 1000 (a SoLoader failure 1 becomes 1001, a
     * never-tried -1 becomes 999). Then the engine answers 0 when initialized, 5 when setup threw,
     * 4 otherwise, and 101 when the native query throws.
     */
    public static int isInit() {
        if (!CronetSoLoader.isLoaded()) {
            CronetLog.log("cronet native isInit, cronet so not load");
            // so加载失败
            return CRONET_NATIVE_INIT_CRONET_SO_LOAD_FAILED;
        }
        if (mtcronetLoadSuccess != 0) {
            if (sIsContextNull) {
                return CRONET_NATIVE_INIT_CONTEXT_IS_NULL;
            }
            CronetLog.log("cronet native isInit, mtcronet so not load");
            return mtcronetLoadSuccess + 1000;
        }

        try {
            // The flag is read again on every call, so the API family queried here follows its
            // current value rather than the one init used.
            if (CronetManager.isUseNewNativeC()) {
                // 新版调用方式
                if (getInstance().nativecIsInitNative()) {
                    return CRONET_NATIVE_INIT_SUCCESS;
                }
            } else {
                // 旧版调用方式
                if (getInstance().isInitNative()) {
                    return CRONET_NATIVE_INIT_SUCCESS;
                }
            }
            if (isInitEngineCatched) {
                return CRONET_NATIVE_INIT_ENGINE_FAILED_CATCH;
            }
            return CRONET_NATIVE_INIT_ENGIN_FAILED;
        } catch (Throwable e) {
            CronetMetricsReporter.logCronetEvent("cronet_native_is_init_failed", e.getMessage(), Log.getStackTraceString(e));
        }
        return CRONET_NATIVE_INIT_FAILED_CATCH;
    }

    /**
     * True once SoLoader loaded mtcronet, even if engine setup later failed; only isInit reveals
     * that.
     */
    public static boolean isMtcronetLoadSuccess() {
        return mtcronetLoadSuccess == 0;
    }

    /**
     * Null or empty input is returned unchanged; otherwise the same list is sorted in place and
     * returned, and because Collections.sort is stable, a comparator returning zero for every pair
     * leaves the order as given.
     */
    public static <T extends CronetNativeCallbacks.CronetCallback> List<T> sortArrayAscPriority(List<T> callbacks) {
        if (callbacks == null || callbacks.isEmpty()) {
            return callbacks;
        }
        Collections.sort(callbacks, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                CronetNativeCallbacks.CronetCallback clo1 = o1;
                CronetNativeCallbacks.CronetCallback clo2 = o2;
                // 不参与比较，排序保持原有顺序
                return Long.compare(0L, 0L);
            }
        });
        return callbacks;
    }

    private CronetNativeConfig() {
    }

    /**
     * Holder idiom: the JVM creates the instance on first access to this class, giving the native
     * instance methods one shared receiver without explicit locking.
     */
    public static final class InstanceHolder {

        private static final CronetNativeConfig instance = new CronetNativeConfig();

        public static CronetNativeConfig getInstance() {
            return instance;
        }

    }

    private static CronetNativeConfig getInstance() {
        return InstanceHolder.getInstance();
    }

    // native方式
    private native void createGlobalEngineParams();

    // native方式
    private native void initGlobalCronetEngine();

    // native方式
    private native boolean isInitNative();

    // 原始配置方式
    private static void configNativeEngine(final CronetNativeConfig cronetConfig, CronetNativeCallbacks callbacks, Context context) {
    }

    // 新版nativec配置
    private static void configNativecEngine(CronetNativeConfig cronetNativeConfig, CronetNativeCallbacks callbacks, Context context) {
    }

    // 新版构造engine param
    private native void nativecCreateGlobalEngineParams();

    // 新版初始化engine
    private native void nativecInitGlobalCronetEngine();

    // 新版是否已初始化
    private native boolean nativecIsInitNative();

    // 新版NQE
    private native void nativecSetNQEEnable(boolean bEnable);

    // 新版StoragePath
    private native void nativecSetStoragePath(String path);

    // 新版TransportConnectTimeout
    private native void nativecSetTransportConnectTimeoutMilSecond(long value);

    // 新版DnsTaskTimeout
    private native void nativecSetDnsTaskTimeoutMilSesond(long value);

    // 新版SpeedTestConfig
    private native void nativecSetSpeedTestConfig(long enable_output_level, long ip_surver_max_count, long ipv6_prob_min_count,
                                                 long ipv6_conn_time_out, long ipv4_conn_time_out);

    // 新版ConnectConfig
    private native void nativecSetConnectConfig(String[] ip_type_array, boolean[] enable_happy_array, long[] expire_time_sec_array,
                                                long[] avaliable_ips_array, long[] min_ip_array, long[] max_ip_array,
                                                long[] idle_wait_time_sec_array);


    // 新版PreConnectConfig
    private native void nativecSetPreConnectConfig(String[] ip_type_array, boolean[] enable_array, long[] num_streams_array
            , long enable_preconnect_origin_if_fail, long disable_preconnect_base_if_checker_fata);


    // 新版请求结束事件通知
    private native void nativecCreateNativeGlobalFinishInfoListener();


    // 新版complexConnectConfig
    private native void nativecSetComplexConnectConfig(boolean ip_lens_contain_happy, long hostname_lens_contain_happy, long ip_group_lens_contain_happy, long spdy_host_size_contain_happy, long happy_lens_contain_happy, int ip_file_enabled);

    // 新版httpdnsConfig
    private native void nativecSetHTTPDNSConfig(String[] serverIP, String[] backUpIP, boolean[] serverIPEnable, long[] tls_probe_timeout_array
            , long[] ip_timeout_array, long ip_type, long ipv6_reorder_mode, boolean enable_tls_probe, boolean disable_happy, long interval_apiip_expiration,
                                                long invalid_refresh_interval, long ttl_invalid_grace, long min_consider_ttl, long http_api_timeout, String[] custom_hosts,
                                                String[] custom_ips, long min_host_address_init_size, long min_host_address_max_init_size, long min_consider_ttl_percent);


    // 新版resolver
    private native Object[] nativecGetResolveIP(String host, boolean isV6);

    // 新版预建联
    private native void nativecPreconnectSockets(String host, long num_streams);

    private native void createNativeGlobalFinishInfoListener();

    /*###################################### api    ###########################################*/

    public static void createGlobalFinishInfoListener() {
        getInstance().createNativeGlobalFinishInfoListener();
    }

    public static void createNativecGlobalFinishInfoListener() {
        getInstance().nativecCreateNativeGlobalFinishInfoListener();
    }

    /**
     * resolve接口
     *
     * @return 排序后的解析结果
     */
    public static ArrayList<CronetRequestHandle> resolve(String host) {
        // The list stays empty for an empty host or when isInit is not CRONET_NATIVE_INIT_SUCCESS;
        // if a later step throws, it holds whatever had been added before the throw.
        ArrayList<CronetRequestHandle> callbacks = new ArrayList<CronetRequestHandle>();

        try {
            if (TextUtils.isEmpty(host)) {
                return callbacks;
            }

            // native没有初始化，直接返回
            if (CronetNativeConfig.isInit() != CronetNativeConfig.CRONET_NATIVE_INIT_SUCCESS) {
                return callbacks;
            }

            HashMap<String, CronetRequestHandle> map6 = resolve(host, true);//ipv6

            HashMap<String, CronetRequestHandle> map4 = resolve(host, false);//ipv4

            // ipv6 + ipv4 (v6 - v4 < v4)取ipv6，否则取v4
            callbacks.addAll(map4.values());// ipv4

            // Each map is keyed by address string. For an address found in both maps, the v6
            // handle replaces the v4 one only when its id is positive and the v4 id is 0 or
            // larger: v6 5 against v4 8 replaces it, while v6 0 against v4 8 keeps v4. v6
            // addresses absent from the v4 map are always added.
            for (Map.Entry<String, CronetRequestHandle> item6 : map6.entrySet()) {
                String ip6 = item6.getKey();
                CronetRequestHandle handle6 = item6.getValue();
                CronetRequestHandle handle4 = map4.get(ip6);
                if (handle4 != null) {
                    if (handle6.getRequestId() > 0) {
                        if (handle4.getRequestId() == 0 || handle6.getRequestId() < handle4.getRequestId()) {
                            callbacks.remove(handle4);
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }

                callbacks.add(handle6);


            }

            // ipv6+ipv4 排序
            Collections.sort(callbacks, new Comparator<CronetRequestHandle>() {
                @Override
                public int compare(CronetRequestHandle o1, CronetRequestHandle o2) {
                    // Sorts positive ids ascending first, then ids of 0, then negative ids from
                    // nearest zero downward: ids 0, -2, 7, 3, -1 end as 3, 7, 0, -1, -2.
                    if (o2.getRequestId() > 0) {
                        if (o1.getRequestId() > 0) {
                            return Long.compare(o1.getRequestId(), o2.getRequestId());
                        }
                        return 1;
                    } else if (o2.getRequestId() == 0) {
                        if (o1.getRequestId() < 0) {
                            return 1;
                        }
                    } else if (o1.getRequestId() >= 0) {
                        return -1;
                    }
                    return Long.compare(o2.getRequestId(), o1.getRequestId());
                }
            });


        } catch (Throwable e) {
            e.printStackTrace();
            CronetMetricsReporter.logCronetEvent("cronet_native_resolve_failed", e.getMessage(), Log.getStackTraceString(e));
        }
        return callbacks;
    }

    /**
     * Reads the native array layout. Slots 0 to 2 are read into locals, slot 3 holds the address
     * count n, slots 4 to 3+n hold the addresses and slots 4+n to 3+2n hold their ids. For example
     * x, y, 1.5, 2, a, b, 7, 0 maps a to id 7 and b to id 0. A null array or one shorter than four
     * gives an empty map.
     */
    private static HashMap<String, CronetRequestHandle> resolve(String host, boolean isV6) {
        HashMap<String, CronetRequestHandle> ips = new HashMap<>();
        try {
            String enableSpeedTestIP = "";
            String bestV6Sourcce = "";
            double bestSpeedTestV4RespElaspedTime = 0;
            int ipsCount = 0;
            Object[] resolvedIps;
            if (CronetManager.isUseNewNativeC()) {
                resolvedIps = getInstance().nativecGetResolveIP(host, isV6);
            } else {
                resolvedIps = getInstance().getResolveIP(host, isV6);
            }
            if (resolvedIps == null) {
                return ips; // return container
            }
            if (resolvedIps.length < 4) {
                return ips; // return container
            }

            if (resolvedIps[0] instanceof String) {
                enableSpeedTestIP = (String) resolvedIps[0];
            }
            if (resolvedIps[1] instanceof String) {
                bestV6Sourcce = (String) resolvedIps[1];
            }
            if (resolvedIps[2] instanceof String) {
                bestSpeedTestV4RespElaspedTime = Double.parseDouble((String) resolvedIps[2]);
            }
            if (resolvedIps[3] instanceof String) {
                ipsCount = Integer.parseInt((String) resolvedIps[3]);
            }
            // Returns early when the array has no slot for address i; an address slot that is
            // empty or not a String is skipped.
            for (int i = 0; i < ipsCount; i++) {
                if (resolvedIps.length <= (i + 4)) {
                    return ips; // return container
                }
                String host1 = "";
                if (resolvedIps[i + 4] instanceof String) {
                    host1 = (String) resolvedIps[i + 4];
                }
                if (TextUtils.isEmpty(host1)) {
                    continue;
                }

                long requestId = 0;

                if (resolvedIps[i + 4] instanceof String) {
                    // The id sits ipsCount slots after its address; a missing slot or non-numeric
                    // text throws, and the catch returns the entries stored so far.
                    requestId = Long.parseLong((String) resolvedIps[i + 4 + ipsCount]);
                }

                CronetRequestHandle httpDNSHandle = new CronetRequestHandle();
                httpDNSHandle.setRequestId(requestId);

                ips.put(host1, httpDNSHandle);

            }
            return ips;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ips;
    }


    // native方式
    private native Object[] getResolveIP(String hostname, boolean IPV6);


    /**
     * preconnect接口
     */
    public static void preconnectSockets(String preconnectHost, long preconnectNum) {
        // Because the checks run in this order, the log line is written even for a zero count or
        // an empty host. The native call happens only for a positive count, a non-empty host and
        // an isInit result of CRONET_NATIVE_INIT_SUCCESS.
        if (!CronetManager.isPreconnectInterfaceEnabled()) {
            return;
        }
        CronetLog.log("preconnectSockets:" + preconnectHost + " socketCount:" + preconnectNum);

        if (preconnectNum <= 0) {
            return;
        }

        if (TextUtils.isEmpty(preconnectHost)) {
            return;
        }

        // native没有初始化，不执行预建联
        if (CronetNativeConfig.isInit() != CronetNativeConfig.CRONET_NATIVE_INIT_SUCCESS) {
            return;
        }

        if (CronetManager.isUseNewNativeC()) {
            getInstance().nativecPreconnectSockets(preconnectHost, preconnectNum);
        } else {
            getInstance().nativePreconnectSockets(preconnectHost, preconnectNum);
        }
    }

    private native void nativePreconnectSockets(String host, long num_streams);


    /**
     * 网络请求完成之后的上报回调
     */
    public static void callRequestFinished(Map<String, String> globalLoggingData, Map<String, String> timeoutData, Map<String, String> httpDNSData) {
        // Passes the three maps unchanged to the CronetNativeReporter singleton's reportFromMaps.
        CronetNativeReporter.getInstance().reportFromMaps(globalLoggingData, timeoutData, httpDNSData);
    }

    private native void setNQEEnable(boolean bEnable);

    private native void setStoragePath(String path);

    private native void setTransportConnectTimeoutMilSecond(long value);

    private native void setDnsTaskTimeoutMilSesond(long value);

    /**
     * 旧版api begin
     */
    private native void setSpeedTestConfig(long enable_output_level, long ip_surver_max_count, long ipv6_prob_min_count
            , long ipv6_conn_time_out, long ipv4_conn_time_out);

    private native void setConnectConfig(String[] ip_type_array, boolean[] enable_happy_array, long[] expire_time_sec_array
            , long[] avaliable_ips_array, long[] min_ip_array, long[] max_ip_array, long[] idle_wait_time_sec_array);

    private native void setPreConnectConfig(String[] ip_type_array, boolean[] enable_array, long[] num_streams_array
            , long enable_preconnect_origin_if_fail, long disable_preconnect_base_if_checker_fata);

    private native void setComplexConnectConfig(boolean ip_lens_contain_happy, long hostname_lens_contain_happy, long ip_group_lens_contain_happy, long spdy_host_size_contain_happy, long happy_lens_contain_happy, int ip_file_enabled);

    private native void setHTTPDNSConfig(String[] serverIP, String[] backUpIP, boolean[] serverIPEnable, long[] tls_probe_timeout_array
            , long[] ip_timeout_array, long ip_type, long ipv6_reorder_mode, boolean enable_tls_probe, boolean disable_happy, long interval_apiip_expiration, long invalid_refresh_interval, long ttl_invalid_grace, long min_consider_ttl, long http_api_timeout, String[] custom_hosts, String[] custom_ips, long min_host_address_init_size, long min_host_address_max_init_size, long min_consider_ttl_percent);


    /**
     * Used both as the return code of unzipBrotliFile and as the BrotliException code in
     * decodeData when the Cronet so still cannot be loaded.
     */
    public static int CRONET_SO_LOAD_FAILED = 51;


    /**
     * Return codes of unzipBrotliFile; ORIGIN_FILE_IS_EMPTY is returned for a null or nonexistent
     * source file, and NATIVE_EXCEPTION_CATCH is also decodeData's exception code when a native
     * call throws.
     */
    public static int ORIGIN_FILE_IS_EMPTY = 1;
    public static int DEST_FILE_IS_NULL = 2;
    public static int DEST_FILE_NOT_EMPTY = 3;
    public static int NATIVE_EXCEPTION_CATCH = 4;

    public static int Brotli_UNZIP_SUCCESS = 0;

    /**
     * 加载so
     */
    public static boolean loadSo(Context context) {
        // Returns true at once if the Cronet so is loaded; otherwise it lets
        // CronetManager.ensureInitialized try with the context and reads the loaded state again. A
        // throw is reported and gives false.
        boolean bLoadSucessed = false;
        try {
            if (CronetSoLoader.isLoaded()) {
                bLoadSucessed = true;
            } else {
                CronetManager.ensureInitialized(context);
                bLoadSucessed = CronetSoLoader.isLoaded();
            }
        } catch (Throwable e) {
            CronetMetricsReporter.logCronetEvent("cronet_native_load_so_failed", e.getMessage(), Log.getStackTraceString(e));
        }

        return bLoadSucessed;
    }


    /**
     * Tries CronetSoLoader.init once with CronetManager's context if the so is not loaded; without
     * a context it answers false without trying.
     */
    public static boolean isSupportBrotli() {
        if (CronetSoLoader.isLoaded()) {
            return true;
        }

        if (CronetManager.getContext() == null) {
            return false;
        }
        CronetSoLoader.init(CronetManager.getContext());
        boolean isLoadSuccess = CronetSoLoader.isLoaded();
        return isLoadSuccess;
    }

    /**
     * 解压
     *
     * @return 解压后的数据
     */
    public static byte[] decodeData(byte decodeData[]) throws IBrotliService.BrotliException {
        // A null input returns null before any loading is attempted.
        if (decodeData == null) {
            return null;
        }

        if (!CronetSoLoader.isLoaded()) {
            // decode前，初始化
            CronetSoLoader.init(CronetManager.getContext());
            if (!CronetSoLoader.isLoaded()) {
                throw new IBrotliService.BrotliException(CRONET_SO_LOAD_FAILED, "cronet load failed");
            }
        }
        int nResult = -1;
        byte[] decodedData = null;
        try {
            // A throw from either native call becomes a BrotliException coded
            // NATIVE_EXCEPTION_CATCH. The int from the second call must be 0, or it becomes the
            // exception code, so callers receive bytes only in that case.
            decodedData = N.M2OHdIlB(decodeData);
            nResult = N.MAYTPLXI();
        } catch (Throwable e) {
            throw new IBrotliService.BrotliException(NATIVE_EXCEPTION_CATCH, "native exception");
        }

        if (nResult != 0) {
            throw new IBrotliService.BrotliException(nResult, "brotli decode failed");
        }
        return decodedData;
    }

    /**
     * Checks run in this order: so load (51), source null or missing (1), destination null (2),
     * destination already existing (3). A native result of 0 maps to Brotli_UNZIP_SUCCESS and any
     * other value is returned as is, while a throw is reported and returns NATIVE_EXCEPTION_CATCH.
     */
    public static int unzipBrotliFile(File originfile, File destfile) {
        if (!CronetSoLoader.isLoaded()) {
            // decode前，初始化
            CronetSoLoader.init(CronetManager.getContext());
            if (!CronetSoLoader.isLoaded()) {
                return CRONET_SO_LOAD_FAILED;
            }
        }
        if (originfile == null || !originfile.exists()) {
            return ORIGIN_FILE_IS_EMPTY;
        }
        if (destfile == null) {
            return DEST_FILE_IS_NULL;
        }
        if (destfile.exists()) {
            return DEST_FILE_NOT_EMPTY;
        }
        try {
            int ret = N.Mq9YSE$L(originfile.getAbsolutePath(), destfile.getAbsolutePath());

            return ret == 0 ? Brotli_UNZIP_SUCCESS : ret;
        } catch (Throwable e) {
            CronetMetricsReporter.logCronetEvent("cronet_unzipBrotliFile_failed", e.getMessage(), Log.getStackTraceString(e));
            e.printStackTrace();
        }

        return NATIVE_EXCEPTION_CATCH;
    }

}
