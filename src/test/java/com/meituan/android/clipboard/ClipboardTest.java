package com.meituan.android.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.meituan.android.privacy.interfaces.IPrivacySystemFactory;
import com.meituan.android.privacy.interfaces.MtClipboardManager2;
import com.meituan.android.privacy.interfaces.PrivacySystemConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipboardTest {

    @After
    public void tearDown() {
        PrivacySystemConfig.setPrivacySystemFactoryImpl(null);
        ClipboardHelper.clipboardManager = null;
    }

    private static void init(Application app, List<String> results) {
        Clipboard.init(app, () -> Clipboard.setText("label", "copied text", "token", new ClipboardCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(int reason, Exception e) {
                results.add("fail " + reason);
            }
        }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copiesThroughTheGuardedClipboardAndReportsRefusal() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> results = new ArrayList<>();
        init(app, results);
        assertEquals("success", results.get(0));
        ClipboardManager system = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", system.getPrimaryClip().getItemAt(0).getText().toString());

        // A privacy guard that refuses the write: nothing reaches the clipboard.
        MtClipboardManager2 refusing = (MtClipboardManager2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MtClipboardManager2.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        PrivacySystemConfig.setPrivacySystemFactoryImpl((IPrivacySystemFactory) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IPrivacySystemFactory.class}, (proxy, method, args) ->
                        method.getName().equals("createPrivateClipboardManager") ? refusing : null));
        new PrivateClipboardInitTask().run();
        Clipboard.setText("label", "other", "token", new ClipboardCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(int reason, Exception e) {
                results.add("fail " + reason);
            }
        });
        assertEquals("fail " + Clipboard.FAIL_REFUSED, results.get(1));
        assertTrue(results.size() == 2);
    }
}
