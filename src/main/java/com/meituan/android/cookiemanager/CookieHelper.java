/*
 * Pushes app cookies into the WebView CookieManager and clears them. syncCookies narrows each
 * cookie's domains to a static list of active domains and writes that narrowed list back onto the
 * cookie. It then sets the cookie on each remaining domain, but only if the cookie's name is in a
 * static list of active names. toCookieString builds the string that CookieManager receives.
 */
package com.meituan.android.cookiemanager;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.meituan.android.cookiemanager.protocol.CookieInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CookieHelper {

    private static final List<String> DEFAULT_DOMAINS = Arrays.asList(".main.example", ".partner.example", ".internal.example");

    private static final List<String>  COOKIE_NAMES = Arrays.asList("latlng", "cityid", "token", "mt_c_token", "uuid", "network");

    private static final AtomicBoolean enableCookieCleanCallback = new AtomicBoolean(false);

    /**
     * This static state is shared by all callers, and syncCookies reads it for every cookie. It is
     * seeded from DEFAULT_DOMAINS, and activeCookieNames is seeded from COOKIE_NAMES in the same
     * way.
     */
    private static ArrayList activeDomains = new ArrayList(DEFAULT_DOMAINS);

    private static ArrayList activeCookieNames = new ArrayList(COOKIE_NAMES);

    /**
     * The caller's callback may be null; it receives the Boolean removal result through the
     * adapter.
     */
    public static void removeAllCookies2(ValueCallback callback) {
        CookieManager.getInstance().removeAllCookies(new BooleanCallbackAdapter(callback));
    }


    /**
     * A null list throws NullPointerException, and an empty list does nothing. An element that is
     * not a CookieInfo throws ClassCastException, which stops the loop with earlier cookies
     * already set.
     */
    public static void syncCookies(List cookies) {

        Iterator cookieIterator;
        if (!cookies.isEmpty()) {
            cookies.size();
            cookieIterator = cookies.iterator();

            while(cookieIterator.hasNext()) {
                CookieInfo cookie = (CookieInfo)cookieIterator.next();

                // Filter domains: only use active domains if the cookie specifies them
                List<String> domains = cookie.getDomains();
                ArrayList filteredDomains = new ArrayList();
                // For example, domains [d1, x] with only d1 active give [d1]. Null or empty
                // domains give every active domain, which is the case for each new CookieEntry
                // because its constructor leaves domains null.
                if (domains != null && !domains.isEmpty()) {
                    // Cookie specifies domains - only use those that are active
                    Iterator domainIterator = domains.iterator();
                    while(domainIterator.hasNext()) {
                        String domain = (String)domainIterator.next();
                        if (activeDomains.contains(domain)) {
                            filteredDomains.add(domain);
                        }
                    }
                } else {
                    // Cookie doesn't specify domains - allow all active domains
                    filteredDomains = new ArrayList(activeDomains);
                }

                // Set the cookie's domains
                cookie.setDomains(filteredDomains);

                // Filter cookies: only sync cookies with names that are in the allowed list
                // Check again after filtering domains
                List<String> cookieDomains = cookie.getDomains();
                boolean hasValidDomains = cookieDomains != null && !cookieDomains.isEmpty();
                // A cookie whose listed domains are all inactive ends up with an empty list and is
                // skipped. So is any cookie whose name is not active, such as "foo". In both cases
                // the cookie still keeps its narrowed domain list.
                boolean isCookieNameActive = hasValidDomains && activeCookieNames.contains(cookie.getName());

                if (!isCookieNameActive) {
                    // Skip cookies without domains or with names not in the allowed list
                    cookie.getName();
                } else {
                    // The string is built once and set on each domain. With the three default
                    // active domains, a "token" cookie that has no domains of its own is set three
                    // times.
                    String cookieString = toCookieString(cookie);
                    Iterator targetIterator = cookie.getDomains().iterator();

                    while(targetIterator.hasNext()) {
                        String domain = (String)targetIterator.next();
                        CookieManager.getInstance().setCookie(domain, cookieString);
                    }
                }
            }
        }

    }

    /** "name=value", then "; expires=<GMT date>" and "; secure" when set. */
    static String toCookieString(CookieInfo cookie) {
        StringBuilder sb = new StringBuilder().append(cookie.getName()).append('=').append(cookie.getValue());
        if (cookie.getExpires() != null) {
            // A new formatter is made on each call. The US locale keeps day and month names in
            // English, and the GMT zone fixes the time. For example, name "uuid", value "abc",
            // secure and no expiry give "uuid=abc; secure".
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
            format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
            sb.append("; expires=").append(format.format(cookie.getExpires()));
        }
        if (cookie.isSecure()) {
            sb.append("; secure");
        }
        return sb.toString();
    }
}
