/*
 * Constants aliasing the rf root-view and biz-module resource ids from ResourceIds.
 */
package com.meituan.metrics;

import com.meituan.metrics.interfaces.ResourceIds;

public interface RfViewIds {
    int rootView = ResourceIds.rf_root_view;
    int bizModule = ResourceIds.rf_biz_module;
}
