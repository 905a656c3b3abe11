/*
 * Builds a real FragmentActivity, makes it the engine's resumed activity, and registers a new root
 * view in it, so the page view is created under that root. The test then finds the fragment added
 * under a tag built from the view's tag. It hides and shows the fragment through commands and
 * reports a failed load.
 */
package com.meituan.android.mrn.component.pageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.meituan.android.mrn.component.ComponentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The page view mounts a fragment for its page in the host activity, hides and shows it on the
 * disappear/appear commands, and reports a failed load to JS.
 */
@RunWith(RobolectricTestRunner.class)
public class MRNPageViewTest {

    @Test
    public void hostsThePageAndReportsItsStatus() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ComponentHost host = new ComponentHost();
        // The fragment is later looked up in this activity's fragment manager, so the engine has
        // to see this activity as resumed first.
        host.context.onHostResume(activity);
        ReactRootView rootView = new ReactRootView(activity);
        activity.setContentView(rootView);
        int rootTag = host.uiManager.addRootView(rootView);

        host.uiManager.createView(44, "MRNPageView", rootTag,
                JavaOnlyMap.of("pageUrl", "https://example.test/page"));
        host.settle();
        MRNPageView view = (MRNPageView) host.uiManager.resolveView(44);
        // The view is attached to the activity's root view by hand and settled again before the
        // fragment is looked up.
        rootView.addView(view);
        host.settle();

        // The fragment's tag is mrn_page_fragment_ followed by the view's tag, here 44.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("mrn_page_fragment_44");
        assertNotNull(page);
        assertTrue(page.isAdded());

        host.command(44, MRNPageViewCommandsHelper.DID_DISAPPEAR, JavaOnlyArray.of());
        host.settle();
        assertTrue(page.isHidden());
        host.command(44, MRNPageViewCommandsHelper.DID_APPEAR, JavaOnlyArray.of());
        host.settle();
        assertFalse(page.isHidden());

        // A load failure with code -3 and message timeout goes to JS as onLoadingFail, carrying
        // errorMsg.
        view.onStatusChanged(MRNPageViewStatus.STATUS_LOAD_FAIL, -3, "timeout");
        assertEquals("timeout", host.events("onLoadingFail").get(0).getString("errorMsg"));
    }
}
