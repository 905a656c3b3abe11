package com.sankuai.meituan.mrn.newarch.components.mrnwebview;

import com.facebook.newarch.react.uimanager.ViewGroupManager;

/**
 * The new-architecture manager of the Titans web view: its views are MRNWebViewWrapper
 * containers; a subclass (MRNTitansWebNewArchViewManager) names the component and creates them.
 */
public abstract class MRNTitansWebViewManager extends ViewGroupManager<MRNWebViewWrapper> {
}
