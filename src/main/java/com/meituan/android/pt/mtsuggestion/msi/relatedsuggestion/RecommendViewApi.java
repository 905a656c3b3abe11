package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion;

import com.meituan.msi.api.IMsiApi;

/**
 * The MSI bridge registered as "component_recommend_bridge" for the MSIRecommend component; the
 * component's views are NativeRenderRecommendView and WebRenderRecommendView.
 */
public class RecommendViewApi implements IMsiApi {
}
