/*
 * Script source that wraps a fixed string held in memory. It has no source URL, is not read from a
 * file, uses an empty cache key and has nothing to release, so the text comes back unchanged.
 */
package com.meituan.msc.modules.page.render.webview;

import com.dianping.nvlbservice.ScriptSource;

public final class FixedStringBody extends ScriptSource {
    private final String text;

    @Override
    public final String getContent(boolean ignore) {
        return text;
    }

    @Override
    public final String getSourceUrl() {
        return null;
    }

    @Override
    public final String getCacheKey() {
        return "";
    }

    @Override
    public final boolean isFromFile() {
        return false;
    }

    @Override
    public final void release() {
    }

    private FixedStringBody(String text) {
        this.text = text;
    }

    public static ScriptSource ofText(String text) {
        return new FixedStringBody(text);
    }
}
