/*
 * Decides whether a URL's host and path fall under the standard scheme, using a bundled local bean
 * and remote Horn configuration. registerHorn runs once per process: it seeds stdBean from the
 * config cached in CIP storage, then registers a Horn listener that parses each delivered JSON
 * into a new bean, swaps it in under the write lock and caches its Gson form. isUrlAvailable
 * checks the local bean first unless that is disabled, then checks the remote bean if it is
 * enabled. Both checks go through isUrlMatch, which tries a host-wide white/black list and then
 * per-host or parent-domain path lists. enableHorn triggers registration; isUrlAvailable does not.
 */
package com.meituan.passport.standard.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;
import com.meituan.passport.standard.pojo.StandardHornBean;

import java.net.URI;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class StandardHornUtil {

    public static final String HORN_KEY_STD_CONFIG = "passport_std_config";
    public static final String HORN_KEY_STD_HOST_CONFIG = "host_global_config";
    public static final String HORN_KEY_STD_CONFIG_ENABLE = "enable";
    public static final String HORN_KEY_STD_CONFIG_ENABLE_CTN = "enable_ctn";
    public static final String HORN_KEY_STD_CONFIG_OBJECT = "android_passport_std_config_object";
    public static final String HORN_KEY_STD_LOCAL_CONFIG_DISABLE = "disableLocalConfig";

    /**
     * The write side wraps each swap of stdBean; the read side keeps the bean fixed while
     * isUrlAvailable reads its flag and then matches against it.
     */
    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Set before registration work starts, so later calls return at once; it is never reset.
     */
    private static volatile boolean hasRegistered = false;
    /**
     * Holds a default bean until cached or delivered config replaces it.
     */
    private static volatile StandardHornBean stdBean = new StandardHornBean();

    /**
     * 检查host是否在黑白名单中，完全一致或匹配以 . 开头的子域名规则时返回true
     */
    private static boolean checkInGlobalList(List<String> list, String host) {
        // For example, an entry ".b.com" matches "a.b.com" but not "b.com", while the entry
        // "b.com" matches only "b.com".
        if (StandardUtils.isEmpty(list) || TextUtils.isEmpty(host)) {
            return false;
        }
        for (String s : list) {
            //以 . 开头的字符串代表匹配所有子域名
            if (s.startsWith(".")) {
                if (host.endsWith(s)) {
                    return true;
                }
            } else if (TextUtils.equals(host, s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查某个URL是否在符合要求（白、黑）
     */
    private static boolean checkInList(List<String> list, String url) {
        if (StandardUtils.isEmpty(list) || TextUtils.isEmpty(url)) {
            return false;
        }
        for (String s : list) {
            // A plain entry is a prefix match. An entry containing braces is a wildcard, and only
            // the first "{" and the first "}" count: "/api/{id}/info" splits into prefix "/api/"
            // and suffix "/info", so "/api/7/info" matches.
            if (url.startsWith(s)) {
                return true;
            } else if (s.contains("{") && s.contains("}")) {
                int startIndex = s.indexOf("{");
                int endIndex = s.indexOf("}");
                String prefix = s.substring(0, startIndex);
                String suffix = endIndex + 1 == s.length() ? "" : s.substring(endIndex + 1);
                //前缀 or 后缀不存在（各自检查各自的）
                if (TextUtils.isEmpty(prefix) && url.endsWith(suffix)) {
                    return true;
                } else if (TextUtils.isEmpty(suffix) && url.startsWith(prefix)) {
                    return true;
                }
                //前缀且后缀存在（分别检查）
                if (url.startsWith(prefix) && url.endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 配置类型是都在黑白名单中,针对path二级黑白名单
     */
    private static boolean checkPathList(String path, StandardHornBean.StandardHornItemBean bean) {
        // A missing status fails. "w" passes only whitelisted paths; "b" passes everything not
        // blacklisted, including all paths when the blacklist is empty; "wb" requires a path to be
        // whitelisted and not blacklisted.
        if (bean == null || TextUtils.isEmpty(bean.status)) {
            return false;
        }
        switch (bean.status) {
            case "wb":
                return wbCrossCheckPath(bean, path);
            case "w":
                return checkInList(bean.whiteList, path);
            case "b":
                return !checkInList(bean.blackList, path);
            default:
                return false;
        }
    }

    //判断总开关和本地降级的开关
    public static boolean enableHorn() {
        registerHorn();
        // Returns false only when remote enable is off and the local config is disabled.
        if (stdBean.enable || !stdBean.disableLocalConfig) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否接入标准方案
     */
    public static boolean isUrlAvailable(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        URI uri = StandardUtils.getUri(url);
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        String path = uri.getPath();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // A local match wins regardless of the remote enable flag, and it is checked without
        // taking the lock.
        if (!stdBean.disableLocalConfig && isUrlMatch(StandardHornBean.getLocalBean(), host, path)) {
            return true;
        }
        lock.readLock().lock();
        try {
            if (stdBean.enable) {
                return isUrlMatch(stdBean, host, path);
            }
        } finally {
            lock.readLock().unlock();
        }
        return false;
    }

    /**
     * 检查Path（包含二级Host）
     */
    public static boolean isUrlMatch(StandardHornBean stdBean, String host, String path) {
        //hold住整个域名
        if (wbCrossCheckHost(stdBean.hostBean, host)) {
            // A blacklisted or unlisted host returns false from the host check, so it still goes
            // on to the path lists below.
            return true;
        }
        //检测单个域名接口
        if (StandardUtils.isEmpty(stdBean.pathBeanMap)) {
            return false;
        }
        // An exact host key wins. Otherwise the suffixes that start at each "." are tried from
        // left to right, longest first: "a.b.c.com" tries ".b.c.com", then ".c.com", then ".com".
        // The first key that exists decides the result, even if its path check fails.
        if (stdBean.pathBeanMap.containsKey(host)) {
            return checkPathList(path, stdBean.pathBeanMap.get(host));
        } else {
            //检查二级域名
            for (int i = 0; i < host.length() - 1; i++) {
                if (host.charAt(i) == '.') {
                    String match = host.substring(i);
                    if (stdBean.pathBeanMap.containsKey(match)) {
                        return checkPathList(path, stdBean.pathBeanMap.get(match));
                    }
                }
            }
        }
        return false;
    }

    public static boolean enableCTN() {
        // Reads the current bean without registering and without locking.
        return stdBean.enableCTN;
    }

    /**
     * 解析序列化的bean
     */
    private static void parseBean(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        try {
            // Reads the bean's own Gson form, as written by the Horn callback; on any failure the
            // error is logged and the previous bean is kept.
            StandardHornBean bean = new Gson().fromJson(configStr, StandardHornBean.class);
            if (bean != null) {
                setHornBean(bean);
                LoganManager.w("parseBean:", stdBean.toString(), "");
            }
        } catch (Throwable e) {
            LoganManager.w("parseBean,", "Exception e=" + e, "");
        }
    }

    /**
     * 解析下发的配置
     */
    private static void parseConfigResult(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(configStr).getAsJsonObject();
            if (jsonObject == null) {
                return;
            }
            // Starts from a new bean, so keys absent from this delivery keep whatever a fresh
            // StandardHornBean holds.
            StandardHornBean standardHornBean = new StandardHornBean();
            Set<String> allKey = jsonObject.keySet();
            for (String key : allKey) {
                switch (key) {
                    case HORN_KEY_STD_HOST_CONFIG: //整个域名配置
                        try {
                            standardHornBean.hostBean = new Gson()
                                    .fromJson(jsonObject.get(HORN_KEY_STD_HOST_CONFIG),
                                            StandardHornBean.StandardHornItemBean.class);
                        } catch (Throwable e) {
                            standardHornBean.hostBean = null;
                        }
                        if (standardHornBean.hostBean != null) {
                            // wbCrossCheckHost accepts only the status "wb", so without this the
                            // host-wide bean would never match.
                            standardHornBean.hostBean.status = "wb"; //别删，防御
                        }
                        break;
                    case HORN_KEY_STD_CONFIG_ENABLE_CTN:
                        try {
                            // A value that is not a boolean leaves the field as it was.
                            standardHornBean.enableCTN = jsonObject.get(key).getAsBoolean();
                        } catch (Throwable ignore) {
                        }
                        break;
                    case HORN_KEY_STD_CONFIG_ENABLE:
                        try {
                            standardHornBean.enable = jsonObject.get(key).getAsBoolean();
                        } catch (Throwable ignore) {
                        }
                        break;
                    case HORN_KEY_STD_LOCAL_CONFIG_DISABLE:
                        try {
                            standardHornBean.disableLocalConfig = jsonObject.get(key).getAsBoolean();
                        } catch (Throwable ignore) {
                        }
                        break;
                    default: // 二级域名配置
                        // Any other key is treated as a host or a "."-prefixed parent domain
                        // mapped to path lists; an entry that cannot be parsed is skipped.
                        StandardHornBean.StandardHornItemBean hostBean = null;
                        try {
                            hostBean = new Gson()
                                    .fromJson(jsonObject.get(key), StandardHornBean.StandardHornItemBean.class);
                        } catch (Throwable ignore) {
                        }
                        if (hostBean != null) {
                            standardHornBean.pathBeanMap.put(key, hostBean);
                        }
                        break;
                }
            }
            // The whole bean is replaced in one swap, so readers see either the old config or the
            // new one; an exception before this point keeps the old bean.
            setHornBean(standardHornBean);
            LoganManager.w("parseConfigResult:", stdBean.toString(), "");
        } catch (Throwable e) {
            LoganManager.w("parseConfigResult,", "Exception e=" + e, "");
        }
    }

    /**
     * 注册Horn
     */
    public static void registerHorn() {
        if (hasRegistered) {
            return;
        }
        hasRegistered = true;
        // The cached config is applied before registering, so decisions have data at startup and a
        // later Horn result overwrites it.
        parseBean(CipStorageUtils
                .getBigDataJsonString(HORN_KEY_STD_CONFIG_OBJECT, CipStorageUtils.STANDARD_CHANNEL));
        Horn.register(HORN_KEY_STD_CONFIG, (isSuccess, result) -> {
            if (isSuccess && !TextUtils.isEmpty(result)) {
                parseConfigResult(result);
                String str = null;
                try {
                    // Caches the bean's serialized form, not the raw Horn JSON, which is why
                    // startup parses it with parseBean rather than parseConfigResult.
                    str = new Gson().toJson(stdBean);
                } catch (Throwable ignore) {

                }
                if (!TextUtils.isEmpty(str)) {
                    CipStorageUtils.saveBigDataJsonString(HORN_KEY_STD_CONFIG_OBJECT, str,
                            CipStorageUtils.STANDARD_CHANNEL);
                }
            }
        });
    }

    private static void setHornBean(StandardHornBean bean) {
        lock.writeLock().lock();
        try {
            stdBean = bean;
        } finally {
            lock.writeLock().unlock();
        }
    }

    private static boolean wbCrossCheckHost(StandardHornBean.StandardHornItemBean bean, String host) {
        // The blacklist takes precedence: a host on both lists, for example under ".x.com" in
        // each, returns false.
        if (bean == null || !TextUtils.equals("wb", bean.status)) {
            return false;
        }
        //黑名单包含的直接不通过
        if (checkInGlobalList(bean.blackList, host)) {
            return false;
        }
        //在白名单中返回true
        return checkInGlobalList(bean.whiteList, host);
    }

    private static boolean wbCrossCheckPath(StandardHornBean.StandardHornItemBean bean, String path) {
        // Same precedence as the host check, but using the prefix and wildcard path matching.
        if (bean == null || !TextUtils.equals("wb", bean.status)) {
            return false;
        }
        //黑名单包含的直接不通过
        if (checkInList(bean.blackList, path)) {
            return false;
        }
        //在白名单中返回true
        return checkInList(bean.whiteList, path);
    }

}
