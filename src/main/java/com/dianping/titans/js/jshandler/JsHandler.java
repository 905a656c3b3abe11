package com.dianping.titans.js.jshandler;

import android.content.Intent;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsCallback;
import com.dianping.titans.js.JsHost;

/**
 * A handler of one bridge method; a new one serves each call.
 */
public interface JsHandler {

    /**
     * Where the call came from.
     */
    enum Source {
        WEB, MRN
    }

    void init(JsHost host, JsBean bean, JsCallback callback, Source source);

    void doExec();

    String getSignature();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onDestroy();
}
