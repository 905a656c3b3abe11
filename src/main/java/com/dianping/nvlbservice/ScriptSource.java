package com.dianping.nvlbservice;

/**
 * A script to evaluate in a page: its text, where it comes from, and the key its compiled form is
 * cached under.
 */
public abstract class ScriptSource {

    /** The script text; ignoreCache reads it again instead of a kept copy. */
    public abstract String getContent(boolean ignoreCache);

    /** The file or URL the script comes from, or null for text made in memory. */
    public abstract String getSourceUrl();

    public abstract String getCacheKey();

    public abstract boolean isFromFile();

    /** Drops what the source holds once the script has run. */
    public abstract void release();
}
