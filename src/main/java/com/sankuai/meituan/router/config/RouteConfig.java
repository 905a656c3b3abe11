package com.sankuai.meituan.router.config;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One route rule, read from the online JSON config: launches of {@code activity.src} (a class name)
 * or of uris matching {@code activity.srcUri} go to {@code activity.targetUri} or the web page
 * {@code activity.target}. Placeholders such as {id} in the source uri capture path segments or
 * query values, and fill the same placeholders of the target; {@code params} adds fixed values.
 */
public class RouteConfig {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]+)\\}");

    public Config_Activity activity;
    public Map<String, String> params;
    public transient boolean isFromOnline;

    public static class Config_Activity {
        public String src;
        public String srcUri;
        public String target;
        public String targetUri;
        public String targetActivity;
    }

    /**
     * The target for a launch of {@code sourceUri}, or null when the rule does not apply to it or
     * has no target. With {@code keepQuery}, the source query parameters that the target does not
     * set are carried over to it.
     */
    public Uri transformURIIfNeed(Uri sourceUri, Map<String, String> extras, boolean keepQuery) {
        if (activity == null || sourceUri == null) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        if (!TextUtils.isEmpty(activity.srcUri) && !matchSource(Uri.parse(activity.srcUri), sourceUri, values)) {
            return null;
        }
        for (String name : sourceUri.getQueryParameterNames()) {
            if (!values.containsKey(name)) {
                values.put(name, sourceUri.getQueryParameter(name));
            }
        }
        Uri target = buildTarget(values, extras);
        if (target == null || !keepQuery) {
            return target;
        }
        Uri.Builder builder = target.buildUpon();
        for (String name : sourceUri.getQueryParameterNames()) {
            if (target.getQueryParameter(name) == null) {
                builder.appendQueryParameter(name, sourceUri.getQueryParameter(name));
            }
        }
        return builder.build();
    }

    /**
     * The target for a launch that has no uri, its placeholders filled from the launch extras; null
     * when the rule has no target or a placeholder stays unfilled.
     */
    public Uri transformNoOriginUri(Map<String, String> extras) {
        if (activity == null) {
            return null;
        }
        return buildTarget(new HashMap<String, String>(), extras);
    }

    /**
     * The web page {@code target} opened through the native page {@code targetUri} (as its "url"
     * parameter); the page itself when there is no native page.
     */
    public static Uri mergeUri(String target, Uri targetUri, Uri webUri) {
        if (TextUtils.isEmpty(target)) {
            return targetUri;
        }
        if (targetUri == null) {
            return webUri;
        }
        return targetUri.buildUpon().appendQueryParameter("url", target).build();
    }

    private Uri buildTarget(Map<String, String> values, Map<String, String> extras) {
        if (TextUtils.isEmpty(activity.targetUri) && TextUtils.isEmpty(activity.target)) {
            return null;
        }
        String web = null;
        if (!TextUtils.isEmpty(activity.target)) {
            web = fill(activity.target, values, extras);
            if (web == null) {
                return null;
            }
        }
        if (TextUtils.isEmpty(activity.targetUri)) {
            return Uri.parse(web);
        }
        String nativeUri = fill(activity.targetUri, values, extras);
        return nativeUri == null ? null : mergeUri(web, Uri.parse(nativeUri), null);
    }

    private String fill(String pattern, Map<String, String> values, Map<String, String> extras) {
        Matcher matcher = PLACEHOLDER.matcher(pattern);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            String value = values.get(name);
            if (value == null && extras != null) {
                value = extras.get(name);
            }
            if (value == null && params != null) {
                value = params.get(name);
            }
            if (value == null) {
                return null;
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(Uri.encode(value)));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /**
     * Scheme, host and path must agree, a {name} path segment matching any one segment; every query
     * parameter of the pattern must be present with the same value, or with any value for a {name}.
     */
    private static boolean matchSource(Uri pattern, Uri source, Map<String, String> captured) {
        if (!TextUtils.equals(pattern.getScheme(), source.getScheme())
                || !TextUtils.equals(pattern.getAuthority(), source.getAuthority())) {
            return false;
        }
        List<String> want = pattern.getPathSegments();
        List<String> have = source.getPathSegments();
        if (want.size() != have.size()) {
            return false;
        }
        for (int i = 0; i < want.size(); i++) {
            if (!matchValue(want.get(i), have.get(i), captured)) {
                return false;
            }
        }
        for (String name : pattern.getQueryParameterNames()) {
            String value = source.getQueryParameter(name);
            if (value == null || !matchValue(pattern.getQueryParameter(name), value, captured)) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchValue(String want, String have, Map<String, String> captured) {
        Matcher matcher = PLACEHOLDER.matcher(want);
        if (matcher.matches()) {
            captured.put(matcher.group(1), have);
            return true;
        }
        return TextUtils.equals(want, have);
    }
}
