/*
 * A process-wide singleton that assembles the user agent string used by the request and socket
 * hooks. It combines per-renderer parts registered at runtime, the JVM's http.agent property,
 * fixed mini-program and version tokens, the host app's code and version, and an optional custom
 * name/version pair.
 */
package com.meituan.msc.modules.api.msi.hook;

import android.text.TextUtils;
import android.util.Pair;

import com.meituan.msc.extern.IEnvInfo;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.page.render.RendererType;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理 User Agent
 */
public final class UserAgentManager {

    /**
     * Read once at class load; if the property is unset the value is null and StringBuilder
     * appends the text "null".
     */
    private static final String systemUserAgent = System.getProperty("http.agent");

    /**
     * Keyed by renderer type; the concurrent map lets setWebViewUserAgent run while another thread
     * builds a user agent.
     */
    private ConcurrentHashMap<RendererType, String> customAgentParts = new ConcurrentHashMap<>();
    private static volatile UserAgentManager instance;

    private UserAgentManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static UserAgentManager getInstance() {
        if (instance == null) {
            synchronized (UserAgentManager.class) {
                if (instance == null) {
                    instance = new UserAgentManager();
                }
            }
        }
        return instance;
    }

    public String buildUserAgent() {
        StringBuilder userAgentSb = new StringBuilder();

        // 所有 Renderer 的 UA 都放在前面
        for (RendererType rendererType : RendererType.values()) {
            // Parts follow RendererType declaration order, and missing or empty parts are skipped,
            // so each present part adds its text plus one space.
            if (customAgentParts.containsKey(rendererType) && !TextUtils.isEmpty(customAgentParts.get(rendererType))) {
                userAgentSb.append(customAgentParts.get(rendererType)).append(" ");
            }
        }

        // 系统的UA
        userAgentSb.append(systemUserAgent).append(" ");

        // 小程序 UA 信息统一在这里添加
        userAgentSb.append("MicroMessenger/" + "6.5.7").append("  miniprogram");
        userAgentSb.append(" MMP/").append("1.0").append(".").append("1.79.2");
        userAgentSb.append(" MSC/").append("1.79.2");

        // 透传 app 信息
        IEnvInfo appTopInfo = MSCEnvHelper.getEnvInfo();
        // For an app code X and version 1.0, this adds " X/1.0".
        userAgentSb.append(' ').append(appTopInfo.getAppCode()).append('/').append(appTopInfo.getAppVersionName());

        Pair<String, String> customUA = MSCEnvHelper.getCustomUA();
        if (customUA != null) {
            userAgentSb.append(" ").append(customUA.first).append("/").append(customUA.second);
        }

        return userAgentSb.toString();
    }

    /**
     * Registers or replaces the WEBVIEW part; ConcurrentHashMap.put throws NullPointerException on
     * a null value.
     */
    public void setWebViewUserAgent(String webViewUserAgent) {
        customAgentParts.put(RendererType.WEBVIEW, webViewUserAgent);
    }

}
