package com.sankuai.meituan.player.vodlibrary;

/** The player SDK's process-wide switches: the player pool is on, debug output off. */
public final class VodGlobalConfig {
    private static final VodGlobalConfig INSTANCE = new VodGlobalConfig();

    private VodGlobalConfig() {
    }

    public static VodGlobalConfig getInstance() {
        return INSTANCE;
    }

    public boolean isPlayManagerEnabled() {
        return true;
    }

    public boolean isDebug() {
        return false;
    }

    public String getDebugInfo() {
        return "playManagerEnabled=" + isPlayManagerEnabled();
    }
}
