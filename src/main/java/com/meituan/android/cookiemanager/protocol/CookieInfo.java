package com.meituan.android.cookiemanager.protocol;

import java.util.Date;
import java.util.List;

/**
 * A cookie to put into the WebView: name, value, expiry, secure flag and the domains it is for.
 */
public interface CookieInfo {

    void onTouch();

    void setDomains(List<String> domains);

    Date getExpires();

    List<String> getDomains();

    boolean isSecure();

    String getName();

    String getValue();
}
