package com.meituan.android.pay.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchParamsCacheTest {

    @Test
    public void launchIntentKeepsTheFirstTypeOfItsQuery() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanpayment://container/launch?type=cashier&type=other"));
        LaunchParamsCache.LaunchParams params = LaunchParamsCache.parse(intent);
        assertTrue(params.isLaunchUri());
        assertEquals("cashier", params.getType());
        // Same path and query under a different host, so this is not a launch URI.
        assertFalse(LaunchParamsCache.parse(new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanpayment://other/launch?type=x"))).isLaunchUri());
    }

    @Test
    public void queryRulesForUrlValuesNullsAndEmptyNames() {
        Map<String, String> map = new HashMap<>();
        QueryParser.parseQueryInto(Uri.parse("a://h/p?=x&&n=null&url=b%3F?c=1&d=2&e=%26"), map);
        // Traced from the query: "=x" has no name and "&&" is an empty segment, so both are
        // dropped, and "n=null" is skipped. The url value takes in everything after "url=" and is
        // decoded, "b%3F?c=1&d=2&e=%26" becoming "b??c=1&d=2&e=&". Yet d and e are still parsed as
        // their own keys too.
        assertEquals("b??c=1&d=2&e=&", map.get("url"));
        assertEquals("2", map.get("d"));
        assertEquals("&", map.get("e"));
        assertFalse(map.containsKey("n"));
        assertFalse(map.containsKey(""));
    }
}
