/*
 * Holds a fixed set of component names. The set is unmodifiable, so add or remove throws
 * UnsupportedOperationException. The private constructor prevents instances.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 支持同层渲染的组件
 */
public final class EmbedWidgetConfig {
    public static final Set<String> SUPPORTED_COMPONENTS = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("video", "map", "camera", "live-player", "live-pusher", "input", "textarea")));

    private EmbedWidgetConfig() {
    }
}
