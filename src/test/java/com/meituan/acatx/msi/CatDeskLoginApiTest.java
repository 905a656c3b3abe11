package com.meituan.acatx.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.meituan.msi.bean.MsiCustomContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: the JS login APIs answer with their error codes while no user is logged in, and logout
 * succeeds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatDeskLoginApiTest {

    /** Records what the API answers. */
    static final class Recorder extends MsiCustomContext {
        final Activity activity;
        final List<String> answers = new ArrayList<>();

        Recorder(Activity activity) {
            super(null);
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void onSuccess(Object data) {
            answers.add("ok");
        }

        @Override
        public void onError(int code, String msg) {
            answers.add(code + " " + msg);
        }
    }

    @Test
    public void loggedOutAnswersCarryTheirErrorCodes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CatDeskLoginApi api = new CatDeskLoginApi();
        Recorder recorder = new Recorder(activity);

        api.mtCheckSession(recorder);
        assertFalse(api.mtCheckSessionSync(recorder).isLogin);
        api.mtGetUserInfo(null, recorder);
        assertNull(api.mtGetUserInfoSync(null, recorder).userInfo);
        api.mtLogout(null, recorder);
        assertEquals("[10001 Not logged in, 10001 User not logged in, ok]", recorder.answers.toString());
    }
}
