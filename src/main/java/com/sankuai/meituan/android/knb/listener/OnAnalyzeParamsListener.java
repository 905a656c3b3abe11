package com.sankuai.meituan.android.knb.listener;

/**
 * Rewrites a url before the web container loads it, e.g. to add common parameters.
 */
public interface OnAnalyzeParamsListener {
    String onAnalyzeParams(String url);
}
