/*
 * Registers a promise or a KNB callback against the activity that opened a page, then hands a page
 * router result to a delegate bound to that same activity. The first test checks that the promise
 * resolves only once, with the result data, result code and request code in one map, even when a
 * second result arrives. The second test checks that a KNB callback gets its id first and a JSON
 * string of the codes second, even when the result intent is null.
 */
package com.meituan.android.mrn.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.services.KNBBridgeStrategy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A page started for a result answers the promise or KNB callback of the page that started it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MRNBaseDelegateTest {
    /**
     * A callback that keeps each call's arguments in order, so the tests can read back what was
     * passed.
     */
    private static class Recorder implements Callback {
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }
    }

    private static Intent result(String resultData) {
        return new Intent().putExtra("resultData", resultData);
    }

    @Test
    public void resultResolvesThePromiseOnce() {
        Activity opener = Robolectric.buildActivity(Activity.class).create().get();
        Recorder resolved = new Recorder();
        Recorder rejected = new Recorder();
        // The promise is registered against the opener, and the delegate is bound to that same
        // activity, which is how the result reaches the promise.
        MRNBaseDelegate.addPromise(opener, new PromiseImpl(resolved, rejected));
        MRNBaseDelegate delegate = new MRNBaseDelegate();
        delegate.setActivity(opener);

        delegate.onPageRouterActivityResult(7, Activity.RESULT_OK, result("{\"ok\":1}"));
        // A second result for the same request must not resolve again: the count stays at 1 and
        // the first data is kept.
        delegate.onPageRouterActivityResult(7, Activity.RESULT_OK, result("{\"ok\":2}"));

        assertEquals(1, resolved.calls.size());
        ReadableMap answer = (ReadableMap) resolved.calls.get(0)[0];
        assertEquals("{\"ok\":1}", answer.getString("resultData"));
        assertEquals(Activity.RESULT_OK, answer.getInt("resultCode"));
        assertEquals(7, answer.getInt("requestCode"));
        assertTrue(rejected.calls.isEmpty());
    }

    @Test
    public void resultAnswersTheKnbCallbackWithItsId() throws Exception {
        Activity opener = Robolectric.buildActivity(Activity.class).create().get();
        Recorder callback = new Recorder();
        MRNBaseDelegate.addCallback(opener, new KNBBridgeStrategy.CallbackWrapper("cb-1", callback));
        MRNBaseDelegate delegate = new MRNBaseDelegate();
        delegate.setActivity(opener);

        // Even with a null result intent, the callback is still answered with both codes.
        delegate.onPageRouterActivityResult(3, Activity.RESULT_CANCELED, null);

        assertEquals("cb-1", callback.calls.get(0)[0]);
        // The second argument is a JSON string holding the result code and the request code.
        JSONObject json = new JSONObject((String) callback.calls.get(0)[1]);
        assertEquals(Activity.RESULT_CANCELED, json.getInt("resultCode"));
        assertEquals(3, json.getInt("requestCode"));
    }
}
