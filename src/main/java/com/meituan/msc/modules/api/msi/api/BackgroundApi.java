/*
 * Handles two UI-thread calls that change the background colour and the background text style of
 * the page identified by the caller's context. Both look the page up by id and report
 * page-not-found before making any change.
 */
package com.meituan.msc.modules.api.msi.api;

import android.text.TextUtils;

import com.meituan.msc.common.utils.ColorUtils;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;

/**
 * 页面背景相关接口
 */
@MsiApiEnv(name = "msc")
public class BackgroundApi extends MSCApi {

    @MsiApiMethod(name = "setBackgroundColor", request = BackgroundColorParams.class, onUiThread = true)
    public void setBackgroundColor(BackgroundColorParams apiParam, MsiContext context) {

        int pageId = getPageId(context);
        MSCPage page = getPageByIndex(pageId);
        // failPageNotFound answers the caller, and the return keeps succeed from also being
        // called.
        if (page == null) {
            failPageNotFound(context, pageId);
            return;
        }
        // Any exception while parsing or applying the colour is reported as error 800000605
        // instead of propagating out of the handler.
        try {
            page.setBackgroundColor(ColorUtils.parseColor(apiParam.backgroundColor));
            succeed(context);
        } catch (Exception e) {
            context.onError("illegal argument name: color", MSIError.getGeneralError(800000605));
        }
    }

    @MsiApiMethod(name = "setBackgroundTextStyle", request = BackgroundTextStyleParams.class, onUiThread = true)
    public void setBackgroundTextStyle(BackgroundTextStyleParams params, MsiContext context) {
        int pageId = getPageId(context);
        MSCPage page = getPageByIndex(pageId);
        if (page == null) {
            failPageNotFound(context, pageId);
            return;
        }
        // Only the exact string "dark" passes true. Any other value, including "light" or "Dark",
        // passes false.
        page.setBackgroundTextStyle(TextUtils.equals(params.textStyle, "dark"));
        succeed(context);
    }

    @MsiSupport
    public static class BackgroundColorParams {
        String backgroundColor;
    }

    @MsiSupport
    public static class BackgroundTextStyleParams {
        @MsiParamChecker(required = true)
        public String textStyle;
    }

}
