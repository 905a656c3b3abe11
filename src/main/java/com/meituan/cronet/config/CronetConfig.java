/*
 * Maps the remote config JSON onto public fields with Gson, using each @SerializedName key or else
 * the field name. A key missing from the JSON leaves the field's initializer value in place; for
 * example, retryLimitMilliseconds stays 5000. CronetManager.parseConfig builds one instance per
 * config text and stores that text in rawConfig, and CronetManager's getters then read these
 * fields. JsonObject fields keep nested sections unparsed for later key lookups. The static
 * methods only forward to CronetManager, so they report its latest state rather than this
 * instance's fields.
 */
package com.meituan.cronet.config;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class CronetConfig {
    /**
     * When non-null, initNativeServices hands this whole object to CronetNativeDNS.prefetchAsync.
     */
    @SerializedName("prednsquery_config")
    public JsonObject preDnsQueryConfig;
    /**
     * Defaults to a one-element list; a JSON key replaces the whole list rather than adding to it.
     */
    @SerializedName("quicFallbackCodeList")
    public List<Integer> quicFallbackCodeList = Arrays.asList(-356);

    /**
     * Has no annotation, so a JSON key named rawConfig would be read too. parseConfig then
     * overwrites it with the full config text, which initCronet compares against the last applied
     * text and initNativeServices passes to native code.
     */
    public String rawConfig;
    @SerializedName("ExperimentalOptions")
    public JsonObject experimentalOptions;

    @SerializedName("DNS_Config")
    public JsonObject dnsConfig;

    /**
     * Holds loose flags read by CronetManager.getBooleanFlag, such as use_new_native_c and
     * cpp_engine_block_init; initNativeServices also sends the whole object to native code as JSON
     * text.
     */
    @SerializedName("temp_config")
    public JsonObject tempConfig;

    /**
     * shouldRetryWithinLimit allows a retry only while elapsed time is below this value; 0 or less
     * turns off every time-limited retry.
     */
    @SerializedName("retryLimitMilliseconds")
    public long retryLimitMilliseconds = 5000;

    /**
     * Master switch: when false, initCronet stops at state 4, and isQuicEnabled, isRetryEnabled
     * and all retry-code checks return false.
     */
    @SerializedName("enable")
    public boolean enable;

    /**
     * Must be true, together with enable, before any retry check passes; each of the three flags
     * below adds a further gate for its own code list.
     */
    @SerializedName("enableRetry")
    public boolean enableRetry;

    @SerializedName("timeoutEnable")
    public boolean timeoutEnable;

    @SerializedName("quicEnable")
    public boolean quicEnable;

    @SerializedName("enableFallbackRetry")
    public boolean enableFallbackRetry;

    @SerializedName("enableChangeHostRetry")
    public boolean enableChangeHostRetry;

    @SerializedName("enableDelayRetry")
    public boolean enableDelayRetry;

    @SerializedName("changeHostDomainList")
    public List<String> changeHostDomainList = new ArrayList<>();

    @SerializedName("changeHostRetryCodeList")
    public List<Integer> changeHostRetryCodeList = new ArrayList<>();

    @SerializedName("fallbackRetryCodeList")
    public List<Integer> fallbackRetryCodeList = new ArrayList<>();

    /**
     * Keys are codes written as decimal strings, so code 503 is looked up as "503"; each value is
     * read with getAsInt.
     */
    @SerializedName("delayRetryCodeTimeMap")
    public JsonObject delayRetryCodeTimeMap;

    /**
     * A code listed here makes shouldRetryWithinLimit return false whatever the elapsed time.
     */
    @SerializedName("forbidRetryCodeList")
    public List<Integer> forbidRetryCodeList = new ArrayList<>();

    /**
     * Read by isComplexConnect without the enable check that the QUIC and retry getters apply.
     */
    @SerializedName("useComplexConnect")
    public boolean useComplexConnect;

    @SerializedName("complexConnectTimeout")
    public int complexConnectTimeout;

    @SerializedName("complexConnectTimes")
    public int complexConnectTimes;

    @SerializedName("normalConnectInterval")
    public int normalConnectInterval;

    @SerializedName("useParallelConnect")
    public boolean useParallelConnect;

    @SerializedName("parallelConnectDelayInterval")
    public int parallelConnectDelayInterval;

    @SerializedName("complexParallelFirstConnectCount")
    public int complexParallelFirstConnectCount = 1;

    @SerializedName("picReadWriteTimeout")
    public int picReadWriteTimeout;

    @SerializedName("totalPicTimeout")
    public int totalPicTimeout = 30000;

    @SerializedName("totalApiTimeout")
    public int totalApiTimeout = 60000;

    @SerializedName("localDnsTimeout")
    public int localDnsTimeout;

    @SerializedName("connectTimeout")
    public int connectTimeout;

    @SerializedName("nqeEnable")
    public boolean nqeEnable;

    @SerializedName("tls13Enable")
    public boolean tls13Enable;

    @SerializedName("tls13_domains")
    public List<String> tls13Domains;

    @SerializedName("nqeEstimatorPercentile")
    public int nqeEstimatorPercentile;

    @SerializedName("httpDnsRetryInterval")
    public int httpDnsRetryInterval = 400;

    @SerializedName("dnsPreFetchExpireTime")
    public int dnsPreFetchExpireTime = 20;

    @SerializedName("httpdnsEnable")
    public boolean httpdnsEnable;

    @SerializedName("forceHttps4Okhttp")
    public boolean forceHttps4Okhttp;

    @SerializedName("checkSameSchemeRedirect")
    public boolean checkSameSchemeRedirect;

    @SerializedName("use_dyn_so_new")
    public boolean useDynSoNew = false;

    /**
     * Each successful parse passes this to CronetStreamingSwitch.set, so a later config without
     * the key turns streaming back off.
     */
    @SerializedName("enable_streaming_response")
    public boolean enableStreamingResponse = false;

    @SerializedName("forceHttps")
    public boolean forceHttps;

    /**
     * hasQuicDomain matches a host against the keys here exactly; getQuicDomainValue reads a value
     * with no null checks.
     */
    @SerializedName("quic_domains_map")
    public Map<String, String> quicDomainsMap;

    /**
     * updateDomainLists reads its boolean fake_alt_svc_header_enable and its domain_list object;
     * domain_list is kept only when that boolean is true.
     */
    @SerializedName("domain_quic_list")
    public JsonObject domainQuicList;

    @SerializedName("quic_ab_flag")
    public int quicAbFlag;

    /**
     * getQuicHints reports an empty list as null.
     */
    @SerializedName("Quic_Hints")
    public List<String> quicHints = new ArrayList<>();

    /**
     * Outside the main process, initCronet starts the engine only when the current process name is
     * in this list; a null or empty list allows no other process.
     */
    @SerializedName("process_name_list")
    public List<String> processNameList = Arrays.asList("com.sankuai.meituan:mscMiniApp0", "com.sankuai.meituan:miniApp0", "com.sankuai.meituan:miniApp1",
            "com.sankuai.meituan:miniApp2", "com.sankuai.meituan:miniApp3");

    @SerializedName("maxForegroundFailedTimes")
    public int maxForegroundFailedTimes = 50;

    @SerializedName("maxBackgroundFailedTimes")
    public int maxBackgroundFailedTimes = 5;

    /**
     * Entries are matched by matchList: "*" matches everything, a rule with one '*' gives a prefix
     * and an optional suffix, and any other rule must equal the URL.
     */
    @SerializedName("apiWhiteList")
    public List<String> apiWhiteList = new ArrayList<>(4);
    @SerializedName("apiBlackList")
    public List<String> apiBlackList = new ArrayList<>(4);

    /**
     * Matched by exact string equality only; a '*' here is not treated as a wildcard.
     */
    @SerializedName("apiForceHttpsWhiteList")
    public List<String> apiForceHttpsWhiteList = new ArrayList<>();

    /**
     * initNativeServices turns HTTP DNS on only when this object's enable key is a JSON primitive
     * that reads as true.
     */
    @SerializedName("http_dns_config")
    public JsonObject httpDnsConfig;

    public CronetConfig() {
    }

    /** The QUIC options handed to the engine builder as JSON text. */
    public JsonElement quicConfig;
    /** The host settings handed to the engine as JSON text. */
    public JsonElement hostsConfig;
    /** Whether the engine reports its requests; reportConfig is what it is given to do so. */
    public boolean reportEnabled;
    public JsonElement reportConfig;
    /**
     * Engine settings under the shrunk names the engine holder reads (which setting each is was
     * not found): false and 0 unless the remote config sets them.
     */
    public boolean e, l, m, n, o, p, q, r, s, t, u, v, z;
    public int f, w, x, y;

    /**
     * These forward to CronetManager, so before init they give null, -1 or false.
     */
    public static Context getContext() {
        return CronetManager.getContext();
    }

    public static int getAppId() {
        return CronetManager.getAppid();
    }

    public static boolean isQuicEnabled() {
        return CronetManager.isQuicEnabled();
    }

    public static boolean isDnsIpV6Enabled() {
        return CronetManager.isDnsIpV6Enabled();
    }

    public static boolean isComplexConnect() {
        return CronetManager.isComplexConnect();
    }

    public static boolean isDomainListEnabled() {
        return CronetManager.isDomainListEnabled();
    }

    public static boolean isRetryEnabled() {
        return CronetManager.isRetryEnabled();
    }
}
