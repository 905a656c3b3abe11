package com.sankuai.meituan.ipredownload;

import java.util.List;
import java.util.Map;

/**
 * A container's pre-download of the named bundles, registered in the ServiceLoader by container.
 */
public interface IPreDownload {
    void preDownload(String business, String scene, List<String> names, Map<String, String> extras);
}
