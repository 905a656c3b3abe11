/*
 * Tests how a single parsed route config turns uris into targets. transformURIIfNeed matches the
 * source uri pattern, fills its placeholders into the target, and keeps or drops the source query
 * by its last flag. It returns null when the path does not match. transformNoOriginUri builds a
 * target from extras or from the config's own params. It wraps a web target in the native page's
 * url parameter and returns null when a placeholder stays unfilled.
 */
package com.sankuai.meituan.router.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteConfigTest {

    private static RouteConfig parse(String json) {
        return new Gson().fromJson(json, RouteConfig.class);
    }

    @Test
    public void sourceUriPlaceholdersFillTheTargetAndTheQueryIsKept() {
        RouteConfig config = parse("{\"activity\":{\"srcUri\":\"imeituan://www.shop.example/deal/{id}\","
                + "\"targetUri\":\"imeituan://www.shop.example/mrn?mrn_component=deal&id={id}\"}}");
        // From deal/42?from=home, 42 fills {id}, mrn_component comes from the target itself, and
        // from=home is carried over because the flag is true.
        Uri target = config.transformURIIfNeed(Uri.parse("imeituan://www.shop.example/deal/42?from=home"),
                Collections.<String, String>emptyMap(), true);
        assertEquals("deal", target.getQueryParameter("mrn_component"));
        assertEquals("42", target.getQueryParameter("id"));
        assertEquals("home", target.getQueryParameter("from"));
        // With the flag false the source query is dropped.
        assertNull(config.transformURIIfNeed(Uri.parse("imeituan://www.shop.example/deal/42?from=home"),
                Collections.<String, String>emptyMap(), false).getQueryParameter("from"));

        assertNull(config.transformURIIfNeed(Uri.parse("imeituan://www.shop.example/poi/42"), null, true));
        // {id} does not stretch across the extra segment, so this path does not match either and
        // gives null.
        assertNull(config.transformURIIfNeed(Uri.parse("imeituan://www.shop.example/deal/42/more"), null, true));
    }

    @Test
    public void webTargetsGoThroughTheNativePageAndUnfilledPlaceholdersRefuse() {
        RouteConfig config = parse("{\"activity\":{\"src\":\"com.example.OldActivity\","
                + "\"target\":\"https://h5.example/page?sku={sku}\",\"targetUri\":\"imeituan://www.shop.example/web\"}}");
        Map<String, String> extras = Collections.singletonMap("sku", "a b");
        // The sku extra fills {sku}, and the whole web url goes into the url parameter of the
        // native target.
        Uri target = config.transformNoOriginUri(extras);
        assertEquals("imeituan://www.shop.example/web", target.buildUpon().clearQuery().build().toString());
        // Reading url back decodes one layer only, so the %20 left here shows the space was
        // encoded when it filled {sku}.
        assertEquals("https://h5.example/page?sku=a%20b", target.getQueryParameter("url"));
        // Without a sku extra, {sku} stays unfilled and the result is null.
        assertNull(config.transformNoOriginUri(Collections.<String, String>emptyMap()));

        RouteConfig withParams = parse("{\"activity\":{\"target\":\"https://h5.example/p?c={city}\"},\"params\":{\"city\":\"10\"}}");
        // With a null extras map the config's params fill {city} with 10; with no targetUri the
        // web url itself comes back.
        assertEquals("https://h5.example/p?c=10", withParams.transformNoOriginUri(null).toString());
    }
}
