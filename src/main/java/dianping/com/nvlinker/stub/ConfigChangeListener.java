package dianping.com.nvlinker.stub;

/**
 * Hears a remote config of one key; result is false when the fetch failed.
 */
public interface ConfigChangeListener {
    void onChanged(boolean result, String config);
}
