package dianping.com.nvlinker.stub;

/**
 * Remote config by key, as the host app provides it to the network libraries.
 */
public interface ConfigProvider {

    void register(String key, ConfigChangeListener listener);

    /** The cached config of key, or null. */
    String accessCache(String key);
}
