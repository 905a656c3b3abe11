/*
 * Runs the web bridge's set, get and clear storage handlers against a Robolectric application, and
 * checks both what they answer and what lands in MRN's own store. Each call builds a fresh host
 * and bean, gives the handler the shared answers list as its callback, and executes it. The tests
 * then read answers by position in call order, so index 1 is the second call's answer.
 */
package com.meituan.android.mrn.module.jshandler.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.js.jshandler.CaptureJsHandler;
import com.dianping.titans.js.jshandler.JsHandler;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Web pages share the MRN key-value channel through the mrn.*Storage bridge methods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MRNStorageJsHandlerTest {
    /**
     * Filled in call order by every handler's callback; JUnit builds a new test instance for each
     * test, so the list starts empty each time.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    private void call(BaseJsHandler handler, String args) throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // A host that offers only the application context: there is no activity, and loadJs,
        // publish and getCapture do nothing, so results come back only through the callback.
        JsHost host = new JsHost() {
            @Override
            public Activity getActivity() {
                return null;
            }

            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public void loadJs(String js) {
            }

            @Override
            public void publish(String event) {
            }

            @Override
            public JSONObject getResult() {
                return null;
            }

            @Override
            public void getCapture(String query, CaptureJsHandler.BitmapCallbackListener listener) {
            }
        };
        JsBean bean = new JsBean();
        bean.argsJson = new JSONObject(args);
        handler.init(host, bean, answers::add, JsHandler.Source.WEB);
        // The tests read answers as soon as this returns, so they rely on the handler answering
        // within doExec.
        handler.doExec();
    }

    @Test
    public void valueSetByAWebPageIsReadByMrnAndTheWebPage() throws Exception {
        call(new MRNSetStorageJsHandler(), "{\"key\": \"coupon\", \"value\": \"C-42\"}");
        call(new MRNGetStorageJsHandler(), "{\"key\": \"coupon\"}");

        // Read straight from the storage center rather than through the get handler, to show that
        // a web page's write reaches the store MRN reads.
        assertEquals("C-42", MRNCIPStorageCenter.getString(RuntimeEnvironment.getApplication(), "coupon", null));
        assertEquals("success", answers.get(1).getString("status"));
        assertEquals("C-42", answers.get(1).getString("value"));
    }

    @Test
    public void clearedValueIsGone() throws Exception {
        call(new MRNSetStorageJsHandler(), "{\"key\": \"coupon\", \"value\": \"C-42\"}");
        call(new MRNClearStorageJsHandler(), "{\"key\": \"coupon\"}");
        call(new MRNGetStorageJsHandler(), "{\"key\": \"coupon\"}");

        // The third answer comes from the get after the clear, and it carries no value key at all.
        assertFalse(answers.get(2).has("value"));
    }

    @Test
    public void setWithoutValueFails() throws Exception {
        call(new MRNSetStorageJsHandler(), "{\"key\": \"coupon\"}");

        // A key sent with no value is refused with status fail.
        assertEquals("fail", answers.get(0).getString("status"));
    }
}
