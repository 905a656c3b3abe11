/*
 * Exposes RecommendView as the native-rendered MSI component MSIRecommend, configured by
 * RecommendParam. initView only takes the event dispatcher from the MsiContext and returns this
 * view. Recommendations are loaded later, each time updateComponentView passes new parameters to
 * updateParam.
 */
package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.component.IMsiComponent;

@MsiComponent(
        name = "MSIRecommend",
        property = RecommendParam.class,
        docName = "recommend"
)
public class NativeRenderRecommendView extends RecommendView implements IMsiComponent {

    @Override
    public final View initView(String pageId, String viewId, Object componentParams, MsiContext msiContext) {
        RecommendParam param = (RecommendParam) componentParams;
        initMsiContext(msiContext);
        return this;
    }

    @Override
    public final boolean updateComponentView(String pageId, String viewId, Object componentParams) {
        // Success is always reported; a null parameter leaves the view cleared and loads nothing.
        updateParam((RecommendParam) componentParams);
        return true;
    }

    public NativeRenderRecommendView(@NonNull Context context) {
        super(context);
    }
}
