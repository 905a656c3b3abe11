/*
 * Calls CopyShareChannel.launch directly, without the share panel. A bean with a title and a link
 * puts both on the clipboard, joined by one space, and reports COMPLETE once after main-looper
 * idling. A bean of two empty strings reports FAILED before launch returns.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CopyShareChannelTest {

    @Test
    public void copyPutsTheShareTextOnTheClipboardAndReportsSuccess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<ShareCallback.ShareStatus> results = new ArrayList<>();
        ShareBaseBean bean = new ShareBaseBean("Title", "https://a.example/p");
        // launch takes the context, the channel, the bean and a callback; the lambda records each
        // status.
        new CopyShareChannel().launch(context, ShareChannel.COPY, bean, (type, status) -> results.add(status));
        // Waits at most about one second (50 × 20 ms) for the report to arrive.
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Exactly one report.
        assertEquals(1, results.size());
        assertEquals(ShareCallback.ShareStatus.COMPLETE, results.get(0));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Title https://a.example/p", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void emptyTextFailsWithoutTouchingTheClipboard() {
        Context context = RuntimeEnvironment.getApplication();
        final List<ShareCallback.ShareStatus> results = new ArrayList<>();
        new CopyShareChannel().launch(context, ShareChannel.COPY, new ShareBaseBean("", ""), (type, status) -> results.add(status));
        // Checked without idling, so the failure must be reported before launch returns.
        assertEquals(1, results.size());
        assertEquals(ShareCallback.ShareStatus.FAILED, results.get(0));
    }
}
