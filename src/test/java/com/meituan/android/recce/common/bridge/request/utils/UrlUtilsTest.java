/*
 * Checks how UrlUtils.getQueries turns a URI's query into a map, using one crafted URL and one URI
 * with no query. It also checks that getDomain keeps only the scheme, host and port.
 */
package com.meituan.android.recce.common.bridge.request.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.TreeMap;

/** The query rules a GET request of the network bridge keeps its URL's parameters by. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlUtilsTest {

    @Test
    public void queriesKeepTheFirstValueDropNullsAndLetUrlTakeTheRest() {
        // The TreeMap sorts keys so toString is stable. Traced: a=1&a=2 keeps 1; c alone gives "";
        // %26 decodes to &; e=null is dropped, so e=5 is kept; the empty pair and "=z" leave no
        // key; the url value keeps its own ?k=1.
        Map<String, String> queries = new TreeMap<>(UrlUtils.getQueries(
                Uri.parse("https://h.example/p?a=1&a=2&c&d=%26x&e=null&e=5&&=z&url=https://o.example/q?k=1")));
        assertEquals("{a=1, c=, d=&x, e=5, url=https://o.example/q?k=1}", queries.toString());

        // An opaque mailto URI has no hierarchical query, so the map is empty.
        assertEquals("{}", UrlUtils.getQueries(Uri.parse("mailto:someone@example.com")).toString());
        // The path and query are dropped while the port is kept.
        assertEquals("https://h.example:8080", UrlUtils.getDomain(Uri.parse("https://h.example:8080/p?a=1")));
    }
}
