/*
 * JavaScript bridge handler that takes a base64 image from the call arguments and saves it locally
 * through DensityUtil. It returns the resulting key to the page as {"fileKey": key}, or reports an
 * error with code -1.
 */
package com.sankuai.android.share.jshandler;

import android.text.TextUtils;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.sankuai.android.share.common.util.DensityUtil;
import com.sankuai.common.utils.ArgsDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareSdkToLocalImageHandler extends BaseJsHandler {
    @Override
    public final String getSignature() {
        return "C4ntlyugzbkcNYZ2srT0TBxUeswD/ykwhPc5G3B1qLxrlb46CRSLWjC6eHIDAOOWT12UNIXWtyawyZG6G5Tp9g==";
    }

    @Override
    public final void exec() {
        String base64Url = ArgsDecoder.getBase64Url(jsBean().argsJson);
        if(TextUtils.isEmpty(base64Url)){
            CodeLogUtils.log("base64Url is empty");
            // Stops before any save is attempted; the page receives error code -1.
            jsCallbackError(-1, "base64Url is empty");
            return;
        }

        String key = DensityUtil.saveToLocalImage(base64Url);
        // An empty key from saveToLocalImage means the save failed, so the page gets an error
        // instead of an empty fileKey.
        if(TextUtils.isEmpty(key)){
            CodeLogUtils.log("key is empty");
            jsCallbackError(-1, "base64Url is empty");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileKey",key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CodeLogUtils.log("result:"+jsonObject);

        jsCallback(jsonObject);
    }
}
