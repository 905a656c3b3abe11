package com.sankuai.meituan.abtestv2;

/**
 * The app's listener of A/B updates; the manager uses its presence to allow manual exposure
 * reports.
 */
public interface ABTestCallback {
}
