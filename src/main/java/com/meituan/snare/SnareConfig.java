package com.meituan.snare;

/**
 * Settings of the native crash catcher.
 */
public class SnareConfig {
    public boolean isEnable() {
        return true;
    }
}
