/*
 * Base class through which the mapi layer asks the host app for identity and configuration values.
 * Only token and newToken must be implemented. Every other method has a default of null, 0, 1,
 * false or an empty string, so a subclass overrides only what it supplies.
 */
package com.dianping.dataservice.mapi;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.dianping.apache.http.Header;
import com.dianping.configservice.ConfigService;
import com.dianping.nvnetwork.Request;

import java.util.List;

public abstract class MApiServiceProvider {

    public int appid() {
        return 0;
    }

    @Nullable
    public List<Header> additionalHeaders(Request request) {
        return null;
    }

    @Deprecated
    public ConfigService configService() {
        return null;
    }

    public SharedPreferences debugSharedPreferences() {
        return null;
    }

    public List<Header> defaultHeaders() {
        return null;
    }

    public String dpid() {
        return dpid(false);
    }

    /**
     * dpid() calls this with false, so overriding this one method covers both forms.
     */
    public String dpid(boolean physical) {
        return null;
    }

    @Deprecated
    public int monitorServiceAppId() {
        return 1;
    }

    @Deprecated
    public String monitorServiceUrl() {
        return "";
    }

    public abstract String newToken();

    public abstract String token();

    public String unionid() {
        return null;
    }

    public String userId() {
        return null;
    }

    public String uuid() {
        return null;
    }

    @Deprecated
    public boolean wnsEnabled() {
        return false;
    }

    /**
     * The default comes from a ReflectUtils constant rather than a literal.
     */
    public int yodaStyleId() {
        return ReflectUtils.BaseMapiYodaStyle;
    }
}
