/*
 * Drives ShareActivity under Robolectric and checks what its shared listener hears. Each test
 * either lets ShareUtils.share start the activity and replays the captured intent, or builds the
 * intent by hand with a listener code registered in ShareActivity.ListenerRegistry. It then clicks
 * a row of the dialog the activity shows. The listener turns both of its callbacks into strings in
 * heard, so event order is checked by list position: a pick arrives as "select <code>", and the
 * outcome follows as "<channel> <status>". Rows are found by their visible text through
 * rowLabelled, so the tests depend on row labels rather than view ids.
 */
package com.sankuai.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareChannelListener;
import com.sankuai.android.share.util.PermissionUtils;
import com.sankuai.android.share.util.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareActivityTest {
    /**
     * Holds each listener event in arrival order; JUnit makes a new test instance per test method,
     * so every test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    private final ShareChannelListener listener = new ShareChannelListener() {
        @Override
        public void selectShareChannel(int shareType) {
            heard.add("select " + shareType);
        }

        @Override
        public void share(ShareChannel shareType, ShareCallback.ShareStatus shareStats) {
            // The expected strings, such as "COPY COMPLETE", rely on both the channel and the
            // status printing as their constant names.
            heard.add(shareType + " " + shareStats);
        }
    };

    /** ShareUtils.share opens the panel by its intent; the panel's copy row copies and reports. */
    @Test
    public void panelOpenedByIntentCopiesThePickedLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records startActivity calls instead of launching them, so the test takes the
        // started intent and builds ShareActivity from it.
        ShareUtils.share(app, new ShareBaseBean("Title", "https://a.example/p"), listener);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.ACTION, started.getAction());
        // setup() takes the activity through create, start and resume; by then the panel dialog
        // must already be showing.
        Activity activity = Robolectric.buildActivity(ShareActivity.class, started).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Searches the dialog's content view for the row whose text is exactly "copy".
        rowLabelled((ViewGroup) dialog.findViewById(android.R.id.content), "copy").performClick();
        // The outcome is not awaited synchronously: the loop idles the main looper and sleeps 20
        // ms, up to 50 times (about one second), until both the select and the outcome events have
        // been heard.
        for (int i = 0; i < 50 && heard.size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("select " + ShareChannel.COPY.getChannelCode(), heard.get(0));
        assertEquals("COPY COMPLETE", heard.get(1));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the title and the link joined by one space.
        assertEquals("Title https://a.example/p", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(activity.isFinishing());
    }

    /** Picking QQ hands the title and the link, with its lch tracking, to the QQ app. */
    @Test
    public void pickingQqHandsTheTrackedLinkToQq() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a package named ShareUtils.QQ_PACKAGE; without it the request would be refused
        // as AppNotInstalled, as ShareFilterTest shows.
        install(ShareUtils.QQ_PACKAGE);
        ShareUtils.share(app, new ShareBaseBean("T", "c", "https://a.example/p?x=1"), listener);
        Activity activity = Robolectric.buildActivity(ShareActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        rowLabelled((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "qq").performClick();
        ShadowLooper.idleMainLooper();
        Intent sent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ShareUtils.QQ_PACKAGE, sent.getPackage());
        // The link already has a query, so lch=appshare_qq is added after x=1 with an ampersand,
        // and the title and a space come before the link.
        assertEquals("T https://a.example/p?x=1&lch=appshare_qq", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The share also leaves PermissionUtils.shareId set to a 32-character value.
        assertEquals(32, PermissionUtils.shareId.length());
        // Index 1 is the outcome, because index 0 holds the select event for the QQ row.
        assertEquals("QQ COMPLETE", heard.get(1));
        assertTrue(activity.isFinishing());
    }

    /** Feedback opens the survey page for the share's cid in this app; report reports success. */
    @Test
    public void feedbackOpensItsPageAndReportSucceeds() {
        Application app = RuntimeEnvironment.getApplication();
        ShareBaseBean bean = new ShareBaseBean("T", "c", "https://a.example/p");
        // The cid set here reappears as pageCid=c42 in the feedback page's link.
        bean.setCid("c42");
        // Each pass starts a fresh share and activity, so the two rows are clicked on separate
        // panels while heard gathers all four events.
        for (String row : new String[]{"feedback", "report"}) {
            ShareUtils.share(app, bean, listener);
            Robolectric.buildActivity(ShareActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
            rowLabelled((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content), row).performClick();
            ShadowLooper.idleMainLooper();
        }
        Intent page = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), page.getPackage());
        // The survey address is fully percent-encoded inside the url parameter, so its own ?, =
        // and & appear as %3F, %3D and %26; localId is empty and pageCid comes last.
        assertEquals("ishop://www.shop.example/web?notitlebar=1&url=https%3A%2F%2Fi.shop.example%2Ftouch%2Fpage%2FsurveyFeedback"
                + "%3FpageVersion%3Dv2%26surveyEntry%3Dcapture%26localId%3D%26pageCid%3Dc42", page.getDataString());
        // Both passes in order: each row's select carrying its channel code, then that row's
        // outcome.
        assertEquals("[select 16384, FEEDBACK COMPLETE, select 65536, REPORT COMPLETE]", heard.toString());
    }

    /** WeChat's package without WeChat's signature: its SDK refuses the message and the panel closes. */
    @Test
    public void pickingWeChatWithoutTheAppFails() {
        // Only a bare package of that name is registered, with no signature, so the checks that
        // look for installation pass.
        install("com.tencent.mm");
        ShareBaseBean bean = new ShareBaseBean("T", "c", "https://a.example/p");
        // the request checks pass: the refusal comes from the SDK
        assertNull(ShareUtils.checkRequest(RuntimeEnvironment.getApplication(), ShareChannel.WEIXIN_FRIEDN, bean));
        // EXTRA_LISTENER_CODE names the registry entry, "c2", through which the events reach the
        // listener; EXTRA_SHARE_DATA carries the bean.
        Intent intent = new Intent(ShareActivity.ACTION).putExtra(ShareActivity.EXTRA_LISTENER_CODE, "c2")
                .putExtra(ShareActivity.EXTRA_SHARE_DATA, bean);
        // Registered before setup() so that the code already resolves when the activity starts.
        ShareActivity.ListenerRegistry.addListener("c2", listener);
        Activity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        rowLabelled((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "weixin friedn").performClick();
        ShadowLooper.idleMainLooper();
        // Index 1 is the outcome; the refusal is reported as FAILED.
        assertEquals("WEIXIN_FRIEDN FAILED", heard.get(1));
        assertTrue(activity.isFinishing());
    }

    /**
     * An intent with a listener code but no bean makes the activity report and finish during
     * setup; with a bean, the cancel row reports, closes the dialog and finishes the activity.
     */
    @Test
    public void intentWithoutABeanFailsAndCancelRowCancels() {
        ShareActivity.ListenerRegistry.addListener("c1", listener);
        Intent empty = new Intent(ShareActivity.ACTION).putExtra(ShareActivity.EXTRA_LISTENER_CODE, "c1");
        assertTrue(Robolectric.buildActivity(ShareActivity.class, empty).setup().get().isFinishing());
        // No row was picked in either half, so the channel reads INVALID and no select event comes
        // before the outcome.
        assertEquals("INVALID FAILED", heard.get(0));

        Intent withBean = new Intent(ShareActivity.ACTION).putExtra(ShareActivity.EXTRA_LISTENER_CODE, "c1")
                .putExtra(ShareActivity.EXTRA_SHARE_DATA, new ShareBaseBean("T", "https://a.example/p"));
        Activity activity = Robolectric.buildActivity(ShareActivity.class, withBean).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cancel row is found through the share_cancel string resource rather than a literal,
        // so the test follows that label.
        rowLabelled((ViewGroup) dialog.findViewById(android.R.id.content), RuntimeEnvironment.getApplication().getString(R.string.share_cancel)).performClick();
        assertEquals("INVALID CANCEL", heard.get(1));
        assertTrue(!dialog.isShowing() && activity.isFinishing());
    }

    /**
     * Registers a bare PackageInfo that has only a name, which is enough for checks that look a
     * package up by name.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Depth-first search for the first TextView whose text equals the label exactly. It returns
     * null when nothing matches, so a wrong label fails as a NullPointerException at performClick.
     */
    static View rowLabelled(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = rowLabelled((ViewGroup) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
