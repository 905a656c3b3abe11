/*
 * Carries per-playback settings such as url, callback, looping, autoplay and video type in an
 * object built only through its Builder. A Builder can start empty, where video type VIDEO and
 * priority 2 are its only non-default initial values. It can also start from an existing options
 * object via toBuilder, which copies every field so a caller can change a few values and build a
 * new object. Only url, looping and autoPlay have getters here.
 */
package com.sankuai.meituan.player.vodlibrary;

import java.util.Map;

public final class VodPlaybackOptions {
    private final boolean autoPlay;
    private final MTVodPlayer callback;
    private final String referer;
    private final String url;
    private final boolean preload;
    private final boolean muted;
    /**
     * extras is stored by reference, not copied, here and in the copy constructor, so changing the
     * map after build also changes what this object holds.
     */
    private final Map<String, Object> extras;
    private final String tag;
    private final boolean looping;
    private final boolean hardwareDecode;
    private final boolean keepScreenOn;
    private final String traceId;
    private final long startTimeMs;
    private final int retryCount;
    private final VodType videoType;
    /**
     * priority is the one field not declared final, though nothing here reassigns it after
     * construction.
     */
    private int priority;
    private final boolean cacheEnabled;

    /**
     * Package-private, so outside code must go through Builder.build.
     */
    VodPlaybackOptions(Builder builder) {
        this.autoPlay = builder.autoPlay;
        this.callback = builder.callback;
        this.referer = builder.referer;
        this.url = builder.url;
        this.preload = builder.preload;
        this.muted = builder.muted;
        this.extras = builder.extras;
        this.tag = builder.tag;
        this.looping = builder.looping;
        this.hardwareDecode = builder.hardwareDecode;
        this.keepScreenOn = builder.keepScreenOn;
        this.traceId = builder.traceId;
        this.startTimeMs = builder.startTimeMs;
        this.retryCount = builder.retryCount;
        this.videoType = builder.videoType;
        this.priority = builder.priority;
        this.cacheEnabled = builder.cacheEnabled;
    }

    public final String getUrl() {
        return this.url;
    }

    public final boolean isLooping() {
        return this.looping;
    }

    public final boolean isAutoPlay() {
        return this.autoPlay;
    }

    /**
     * Returns a Builder preloaded with all of this object's values; building it unchanged gives an
     * object with the same field values and the same extras map.
     */
    public final Builder toBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private VodType videoType = VodType.VIDEO;
        private int priority = 2;
        private boolean autoPlay;
        private MTVodPlayer callback;
        private boolean looping;
        private String referer;
        private String url;
        private boolean preload;
        private boolean muted;
        private Map<String, Object> extras;
        private String tag;
        private boolean hardwareDecode;
        private boolean keepScreenOn;
        private String traceId;
        private long startTimeMs;
        private int retryCount;
        private boolean cacheEnabled;

        public Builder() {
        }

        public Builder(VodPlaybackOptions vodPlaybackOptions) {
            this.autoPlay = vodPlaybackOptions.isAutoPlay();
            this.callback = vodPlaybackOptions.callback;
            this.looping = vodPlaybackOptions.isLooping();
            this.referer = vodPlaybackOptions.referer;
            this.url = vodPlaybackOptions.url;
            this.preload = vodPlaybackOptions.preload;
            this.muted = vodPlaybackOptions.muted;
            this.extras = vodPlaybackOptions.extras;
            this.tag = vodPlaybackOptions.tag;
            this.hardwareDecode = vodPlaybackOptions.hardwareDecode;
            this.keepScreenOn = vodPlaybackOptions.keepScreenOn;
            this.traceId = vodPlaybackOptions.traceId;
            this.startTimeMs = vodPlaybackOptions.startTimeMs;
            this.retryCount = vodPlaybackOptions.retryCount;
            this.videoType = vodPlaybackOptions.videoType;
            this.priority = vodPlaybackOptions.priority;
            this.cacheEnabled = vodPlaybackOptions.cacheEnabled;
        }

        /**
         * Each call creates a new options object from the Builder's current values, so one Builder
         * can produce several objects.
         */
        public final VodPlaybackOptions build() {
            return new VodPlaybackOptions(this);
        }

        /**
         * Setters return this so calls can be chained; url, callback and type are the only fields
         * settable here, and the rest keep defaults or copied values.
         */
        public final Builder setUrl(String str) {
            this.url = str;
            return this;
        }

        public final Builder setCallback(MTVodPlayer vodPlayer2) {
            this.callback = vodPlayer2;
            return this;
        }

        public final Builder setType(VodType vodType) {
            this.videoType = vodType;
            return this;
        }
    }
}
