/*
 * Syncs three cookie entries to the WebView CookieManager and checks which cookies each domain
 * receives. token lists .main.example and .other.example, cityid lists no domain and secret lists
 * .main.example. The expectations are: .main.example gets token and cityid, .partner.example gets
 * only cityid, .other.example gets nothing, and secret appears nowhere. Afterwards, token's
 * domains read as only .main.example.
 */
package com.meituan.android.cookiemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.webkit.CookieManager;

import com.meituan.android.common.CommonAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** Only the allowed cookies reach the WebView, and only for the allowed domains. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class CookieHelperTest {

    @Test
    public void syncsAllowedCookiesForAllowedDomainsOnly() {
        CommonAppStart.start();
        CookieEntry token = new CookieEntry.Builder().setName("token").setValue("t1").build();
        // Of these two domains, only .main.example ends up with the cookie and stays in the
        // entry's list.
        token.setDomains(Arrays.asList(".main.example", ".other.example"));
        CookieEntry city = new CookieEntry.Builder().setName("cityid").setValue("10").build();
        CookieEntry secret = new CookieEntry.Builder().setName("secret").setValue("s").build();
        secret.setDomains(Collections.singletonList(".main.example"));

        // All three entries are synced in one call, in this order.
        CookieHelper.syncCookies(Arrays.asList(token, city, secret));

        CookieManager manager = CookieManager.getInstance();
        // The expected string fixes the order as token then cityid, the order in which they were
        // passed.
        assertEquals("token=t1; cityid=10", manager.getCookie("https://.main.example"));
        assertEquals("cityid=10", manager.getCookie("https://.partner.example"));
        assertNull(manager.getCookie("https://.other.example"));
        // The entry's domains read back without .other.example, the domain that got no cookie.
        assertEquals(Arrays.asList(".main.example"), token.getDomains());
    }
}
