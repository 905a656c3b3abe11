/*
 * Reports whether live photos are supported by calling a static isSupported(Context) method on a
 * class looked up by name at run time, so no compile-time reference to that class is needed; the
 * answer goes back in a LivePhotoSupportResponse.
 */
package com.meituan.msi.api.common;

import android.content.Context;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

import java.lang.reflect.Method;

public class LivePhotoApi implements IMsiApi {

    @MsiApiMethod(name = "getLivePhotoSupportSync", response = LivePhotoSupportResponse.class)
    public LivePhotoSupportResponse getLivePhotoSupportSync(MsiContext context) {
        LivePhotoSupportResponse response = new LivePhotoSupportResponse();
        // Looked up by reflection; any failure is reported as not supported.
        try {
            Class livePhotoManagerCls = Class.forName("com.sankuai.waimai.ugc.creator.livephoto.LivePhotoManager");
            Method method = livePhotoManagerCls.getMethod("isSupported", Context.class);
            // The null receiver calls isSupported as a static method, and the application context
            // is passed as its argument.
            response.support = (Boolean) method.invoke(null, ApiPortalGlobalEnv.getContext());
        } catch (Exception e) {
            response.support = false;
        }
        return response;
    }
}
