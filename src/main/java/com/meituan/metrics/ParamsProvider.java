/*
 * Supplies a raw Map of parameters on demand; its contents are up to the implementer.
 */
package com.meituan.metrics;

import java.util.Map;

public interface ParamsProvider {
    Map getParams();
}
