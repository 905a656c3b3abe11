/*
 * Wraps parsed JSON so that reads of a key can be redirected to a "<key>_old" entry or suppressed
 * by a "<key>_invalid" entry. The redirect applies when the text carries "sharkABTest" and either
 * the object was created after "sharkABTestExpires" or the app version is not listed in
 * "sharkABTestClientVersion". The constructor makes that decision once, and the four overridden
 * opt getters check it on every read. An object created before the expiry keeps its decision for
 * as long as it lives.
 */
package com.dianping.nvnetwork;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.nvnetwork.util.NVLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ABTestJsonObject extends JSONObject {
    private long abTestExpiresAt;
    private long createdAt;
    private boolean hasAbTest;
    private boolean versionMatched;
    public ABTestJsonObject(@NonNull String json) throws JSONException {
        super(json);
        this.hasAbTest = false;
        this.createdAt = System.currentTimeMillis();
        this.versionMatched = false;
        this.hasAbTest = super.has("sharkABTest");
        if (this.hasAbTest) {
            // With no expiry key the default is Long.MAX_VALUE, and createdAt can never exceed it,
            // so only the version list can switch the redirect on.
            this.abTestExpiresAt = super.optLong("sharkABTestExpires", Long.MAX_VALUE);
            try {
                JSONArray versions = super.optJSONArray("sharkABTestClientVersion");
                if (versions != null) {
                    int i = 0;
                    while (true) {
                        if (i < versions.length()) {
                            // Matching is exact string equality with NVGlobal.appVersion(). For
                            // example, a list ["1.2.0"] does not match an app version of "1.2".
                            if (versions.getString(i).equals(NVGlobal.appVersion())) {
                                this.versionMatched = true;
                                break;
                            }
                            i++;
                        } else {
                            break;
                        }
                    }
                } else {
                    // A missing version list counts as a match for every version.
                    this.versionMatched = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                NVLogger.i("isVersionValid has some error: " + e.getMessage());
                this.versionMatched = true;
            }
        }
    }
    @Override
    public final boolean optBoolean(@Nullable String key, boolean fallback) {
        // "_old" is checked before "_invalid". For example, {"sharkABTest":1,"t_old":5,"t":9} with
        // an unlisted app version makes optInt("t",0) return 5. With "t_invalid" present and no
        // "t_old", it returns 0.
        if (isAbTestActive()) {
            if (super.has(key + "_old")) {
                return super.optBoolean(key + "_old", fallback);
            }
            if (super.has(key + "_invalid")) {
                return fallback;
            }
        }
        return super.optBoolean(key, fallback);
    }
    @Override
    public final int optInt(@Nullable String key, int fallback) {
        if (isAbTestActive()) {
            if (super.has(key + "_old")) {
                return super.optInt(key + "_old", fallback);
            }
            if (super.has(key + "_invalid")) {
                return fallback;
            }
        }
        return super.optInt(key, fallback);
    }
    @Override
    @Nullable
    public final JSONArray optJSONArray(@Nullable String key) {
        if (isAbTestActive()) {
            if (super.has(key + "_old")) {
                return super.optJSONArray(key + "_old");
            }
            if (super.has(key + "_invalid")) {
                return null;
            }
        }
        return super.optJSONArray(key);
    }
    @Override
    public final long optLong(@Nullable String key, long fallback) {
        if (isAbTestActive()) {
            if (super.has(key + "_old")) {
                return super.optLong(key + "_old", fallback);
            }
            if (super.has(key + "_invalid")) {
                return fallback;
            }
        }
        return super.optLong(key, fallback);
    }
    
    /**
     * True only when the test key exists and the test has either expired relative to the creation
     * time or does not match this app version.
     */
    private boolean isAbTestActive() {
        return this.hasAbTest && (this.createdAt > this.abTestExpiresAt || !this.versionMatched);
    }
}
