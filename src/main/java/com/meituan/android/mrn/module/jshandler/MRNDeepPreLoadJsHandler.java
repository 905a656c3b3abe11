/*
 * Reads the page URL from the bridge call, turns it into an MRNURL and asks MRNManager to preload
 * that page's bundle, version and component. The call is answered later, from one of the preload
 * callbacks, not from exec itself.
 */
package com.meituan.android.mrn.module.jshandler;

import android.net.Uri;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.mrn.config.MRNErrorType;
import com.meituan.android.mrn.engine.MRNManager;
import com.meituan.android.mrn.engine.MRNPreRenderUtil;
import com.meituan.android.mrn.router.MRNURL;

import org.json.JSONObject;

/**
 * The KNB bridge method "MRN.preLoadByPageURL": preloads the bundle of the MRN page {url} on an engine.
 */
public class MRNDeepPreLoadJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject args = jsBean() == null ? null : jsBean().argsJson;
        String url = args == null ? null : args.optString("url", null);
        // A missing url stays null here, and both that case and a URL that MRNURL does not accept
        // as legal end in the same error.
        MRNURL mrnUrl = url == null ? null : new MRNURL(Uri.parse(url));
        if (mrnUrl == null || !mrnUrl.isLegal()) {
            jsCallbackError(-1, "an MRN page url is required");
            return;
        }
        // exec returns once the preload has been requested, so JS hears back only through
        // onPreLoadSuccess or onPreLoadError below.
        MRNManager.preLoadJsBundle(jsHost().getContext(), mrnUrl.getMetaName(), mrnUrl.getVersion(), mrnUrl.getComponentName(),
                new MRNPreRenderUtil.IMRNPreLoadCallback() {
                    @Override
                    public void onPreLoadSuccess() {
                        jsCallback();
                    }

                    @Override
                    public void onPreLoadError(MRNErrorType error) {
                        jsCallbackError(error.getErrorCode(), error.getMessage());
                    }
                });
    }
}
