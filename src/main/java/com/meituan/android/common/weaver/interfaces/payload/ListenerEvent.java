package com.meituan.android.common.weaver.interfaces.payload;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells a waiting page how its first paint is logged: on (with the watch duration) for the
 * container types of the config, or off.
 */
public class ListenerEvent {
    /** Which containers log first paints. */
    public static class Config {
        public Set<String> containerTypes = new HashSet<>();
        public int duration;
    }

    public final PendingListener info;
    public final Config config = new Config();
    private volatile boolean reported;

    public ListenerEvent(PendingListener info, int duration) {
        this.info = info;
        this.config.duration = duration;
        this.config.containerTypes.add("native");
        this.config.containerTypes.add("mrn");
        this.config.containerTypes.add("msc");
    }

    public boolean isLogEnabled() {
        return config.duration > 0;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}
