/*
 * Before the fspRecord API runs, copies the tags that the calling page's view provides into the
 * request's FspRecordParam, so the recorded metric carries page-level tags, and passes the
 * response through unchanged. The request body is changed in place, and only when it is an
 * FspRecordParam whose page view implements FfpTagProvider.
 */
package com.meituan.msc.modules.api.msi.hook;

import android.view.View;

import com.meituan.android.common.weaver.interfaces.payload.FfpTagProvider;
import com.meituan.msc.modules.api.msi.MscApiHook;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.metrics.base.FspRecordParam;

import java.util.HashMap;
import java.util.Map;

public final class FspRecordHook extends MscApiHook<Object> {

    @Override
    public String getApiName() {
        return "fspRecord";
    }

    @Override
    public void beforeInvoke(ApiRequest<?> apiRequest) {
        Object args = apiRequest.bodyData().data;
        // Other body types are left untouched because only FspRecordParam has a tags field to
        // enrich.
        if (args instanceof FspRecordParam) {
            MSCPage page = getPageFromRequest(apiRequest);
            Map<String, Object> ffpTags = null;
            if (page != null) {
                View pageView = page.getPageView();
                if (pageView instanceof FfpTagProvider) {
                    ffpTags = ((FfpTagProvider) pageView).ffpTags();
                }
            }
            if (ffpTags != null) {
                FspRecordParam fspRecordParam = (FspRecordParam) args;
                // Created on demand so a request without tags still receives the page tags.
                if (fspRecordParam.tags == null) {
                    fspRecordParam.tags = new HashMap<>();
                }
                // Only a Map-typed tags value is merged, and putAll lets a page tag replace a
                // caller tag with the same key.
                if (fspRecordParam.tags instanceof Map) {
                    ((Map) (fspRecordParam.tags)).putAll(ffpTags);
                }
            }
        }
    }

    @Override
    public Object afterInvoke(ApiRequest<?> apiRequest, Object response) {
        // Nothing needs adjusting after the call.
        return response;
    }
}
