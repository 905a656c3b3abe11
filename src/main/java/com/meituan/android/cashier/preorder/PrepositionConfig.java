/*
 * Gson-mapped remote config: the pages to preload for and two switches. Missing keys leave
 * preloadPages null and both booleans false.
 */
package com.meituan.android.cashier.preorder;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.Set;

@JsonBean
public final class PrepositionConfig implements Serializable {
  /**
   * Entries use the "biz,entry,component" form from PaymentPreloader.getComponentKey, and matching
   * is exact.
   */
  @SerializedName("preload_pages")
  private Set<String> preloadPages;

  public Set<String> getPreloadPages() {
    return preloadPages;
  }

  //默认不开启
  @SerializedName("enable_prefetch_params")
  private boolean enablePrefetchParams;

  public boolean isEnablePrefetchParams() {
    return enablePrefetchParams;
  }


  //预拉起容器

  @SerializedName("enable_preload_component")
  private boolean enablePreloadComponent;

  public boolean isEnablePreloadComponent() {
    return enablePreloadComponent;
  }

}
