/*
 * Keeps the latest parsed content per key in memory and runs the pulls that refresh it. pull
 * builds a KQPullRequest with the key's registered params. Its inner callback turns a successful
 * result into a KQProjectContent and swaps it in only if updateIfNewer accepts it. It then writes
 * the accepted JSON to ContentRepository and forwards the result to the caller. saveContent feeds
 * stored JSON through the same updateIfNewer check, so values from disk and from the network
 * compete by the same rule.
 */
package com.meituan.android.paykeqing.core.data;

import android.text.TextUtils;

import com.meituan.android.paykeqing.PullCallback;
import com.meituan.android.paykeqing.core.action.KQPullRequest;
import com.meituan.android.paykeqing.core.action.KQPullResult;
import com.meituan.android.paykeqing.core.data.bean.KQProjectContent;
import com.meituan.android.paykeqing.serialize.JsonSerializer2;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

final class ContentStore {
    /**
     * Maps each key to its KQProjectContent and is shared by all pulls and loads.
     */
    private static final ConcurrentHashMap contents = new ConcurrentHashMap();

    static String getContentJson(String key) {
        KQProjectContent projectContent = (KQProjectContent) contents.get(key);
        return projectContent == null ? null : JsonSerializer2.getSerializer().toJson(projectContent);
    }

    static boolean isFresh(String key, long ageThreshold) {
        KQProjectContent projectContent = (KQProjectContent) contents.get(key);
        // Fresh means the content was updated on the client within the threshold. Example: with a
        // threshold of 58000 ms and an update 30000 ms ago, the key is fresh and no pull follows.
        return projectContent != null && System.currentTimeMillis() - projectContent.getContentUpdateClientTime() <= ageThreshold;
    }

    static String getDefaultContent() {
        KQProjectContent projectContent = (KQProjectContent) contents.get("wkUYdvGSD_RF3c1d");
        // Empty string when no content is held for the default key.
        return projectContent == null ? "" : projectContent.getContent();
    }

    public static void pull(final String key, final PullCallback callback, Map<String, Object> params) {
        // An unregistered key fails at once with an error result and sends no request.
        if (!ParamStore.contains(key)) {
            if (callback != null) {
                callback.onResult(KQPullResult.error());
            }
        } else {

            final KQPullRequest.PullRequestBuilder builder = KQPullRequest.builder();
            builder.setTag(key);
            Map<String, String> paramsResult = ParamStore.getParams(key);
            builder.addParams(paramsResult);
            builder.setSubscriber(new PullCallback() {

                @Override
                public final void onResult(KQPullResult result) {
                    KQProjectContent project = null;
                    // On failure project stays null; whether that replaces the held value is left
                    // to KQProjectContent.isNewer.
                    if (result != null && result.isSuccess()) {
                        project = new KQProjectContent();
                        project.setContent(result.getContent());
                        project.setContentUpdateServerTime(result.getServerDate());
                        project.setContentUpdateClientTime(result.getClientDate());
                    }

                    if (updateIfNewer(key, project)) {
                        // Persists the JSON of the value just accepted, read back from the map.
                        ContentRepository.getInstance().store(key, getContentJson(key));
                    }

                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });

            builder.setEventParams(params);
            builder.build().execute();
        }
    }

    static boolean updateIfNewer(String key, KQProjectContent newValue) {
        // Only an accepted value is stored, and the return value tells callers whether to persist
        // it.
        if (KQProjectContent.isNewer(newValue, (KQProjectContent) contents.get(key))) {
            contents.put(key, newValue);
            return true;
        }
        return false;
    }

    static boolean saveContent(String key, String jsonStr) {
        // Null or empty JSON becomes a null bean before the comparison.
        KQProjectContent bean = TextUtils.isEmpty(jsonStr) ? null : JsonSerializer2.getSerializer().fromJson(jsonStr, KQProjectContent.class);
        return updateIfNewer(key, bean);
    }
}
