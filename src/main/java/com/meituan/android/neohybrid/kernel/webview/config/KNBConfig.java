/*
 * Holds the ignore_urls set of page addresses and answers whether a given address is in it, once
 * query and fragment are removed. The Parcelable methods write and read no fields, so a copy made
 * through a Parcel has no set and matches nothing.
 */
package com.meituan.android.neohybrid.kernel.webview.config;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.Bean;

import java.util.HashSet;
import java.util.Set;

@Keep
public class KNBConfig extends BasePluginConfig {

    @Bean("ignore_urls")
    private Set<String> ignoreUrls;

    public Set<String> getIgnoreUrls() {
        // A missing set is read as a fresh empty set on each call and is never stored.
        return ignoreUrls == null ? new HashSet<String>() : ignoreUrls;
    }

    public boolean isIgnoreUrls(final String url) {
        if (getIgnoreUrls().isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        builder.query(null);
        uri = builder.build();
        String ignoreUrl = uri.toString();
        if (ignoreUrl.contains("#")) {
            ignoreUrl = ignoreUrl.split("#")[0];
        }
        // The match is exact string equality: for an address with path /a, query x=1 and fragment
        // top, only scheme, host and /a are looked up.
        return getIgnoreUrls().contains(ignoreUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public KNBConfig() {
    }

    protected KNBConfig(Parcel in) {
    }

    public static final Parcelable.Creator<KNBConfig> CREATOR = new Parcelable.Creator<KNBConfig>() {
        @Override
        public KNBConfig createFromParcel(Parcel source) {
            return new KNBConfig(source);
        }

        @Override
        public KNBConfig[] newArray(int size) {
            return new KNBConfig[size];
        }
    };
}
