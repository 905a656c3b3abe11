/*
 * Checks that Clipboard writes text to the system clipboard in the started app's sandbox, and that
 * a write made while the privacy guard is in privacy mode is reported as refused and leaves the
 * clipboard unchanged. The copy helper turns each callback into a string in one shared list, so
 * the test compares the whole order of outcomes as a single list string.
 */
package com.meituan.android.clipboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.privacy.interfaces.Privacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class ClipboardTest {

    /**
     * Appends "success", or "fail " plus the reason code, to results, so the list records outcomes
     * in the order the callbacks arrive.
     */
    private static void copy(String text, List<String> results) {
        Clipboard.setText("label", text, "token", new ClipboardCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(int reason, Exception e) {
                results.add("fail " + reason);
            }
        });
    }

    @Test
    public void copiesThroughTheGuardedClipboardAndReportsRefusal() {
        // The privacy guard that PrivacyMarkTask set up at the start decides each write.
        Application app = CommonAppStart.start();
        List<String> results = new ArrayList<>();
        // The first copy is passed to init as its callback rather than called directly; idling the
        // main looper lets any work init posts to the main thread run before results are read.
        Clipboard.init(app, () -> copy("copied text", results));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[success]", results.toString());
        ClipboardManager system = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", system.getPrimaryClip().getItemAt(0).getText().toString());

        // In privacy mode the guard refuses: nothing reaches the clipboard.
        Privacy.createPermissionGuard().setPrivacyMode(app, true);
        // The finally turns privacy mode back off even if copy throws, so later tests in the
        // shared sandbox do not inherit a refusing guard.
        try {
            copy("other", results);
        } finally {
            Privacy.createPermissionGuard().setPrivacyMode(app, false);
        }
        assertEquals("[success, fail " + Clipboard.FAIL_REFUSED + "]", results.toString());
        // The primary clip still holds the first text, which shows the refused write never
        // replaced it.
        assertEquals("copied text", system.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
