/*
 * Starts the app, opens its desk activity and loads two names into an ImageView through
 * ResourceImageLoader. A name found among the app's drawables shows that drawable. A name served
 * only by the test's ResourcePlugin shows a PlaceholderDrawable.
 */
package com.meituan.roodesign.resfetcher.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ImageView;

import com.meituan.acatx.CatDeskActivity;
import com.meituan.android.common.CommonAppStart;
import com.meituan.roodesign.resfetcher.plugin.PluginResource;
import com.meituan.roodesign.resfetcher.plugin.ResourcePlugin;
import com.sankuai.meituan.player.vodlibrary.manager.PlayerManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Design images from the app's start, shown in an image view of the app's desk page. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = PlayerManagerTest.MEDIA_SANDBOX)
public class ResourceImageLoaderTest {

    /** A design resource plugin, registered as a service under src/test/resources. */
    public static final class TestPlugin implements ResourcePlugin {
        /**
         * Offers one resource, a default PluginResource, under roo_plugin_icon, the name the test
         * loads second.
         */
        @Override
        public HashMap<String, List<PluginResource>> getResources() {
            HashMap<String, List<PluginResource>> resources = new HashMap<>();
            resources.put("roo_plugin_icon", Collections.singletonList(new PluginResource()));
            return resources;
        }
    }

    @Test
    public void aLocalDrawableShowsByNameAndAPluginResourceShowsItsPlaceholder() {
        // CommonAppStart.start returns the started application, whose resources give the expected
        // id.
        Application app = CommonAppStart.start();
        Activity desk = Robolectric.buildActivity(CatDeskActivity.class).setup().get();
        ImageView view = new ImageView(desk);
        ResourceImageLoader.load(view, "ic_launcher_foreground");
        // The expected id comes from looking the same name up as a drawable in the app's package;
        // the shadow drawable records which resource id built it.
        int id = app.getResources().getIdentifier("ic_launcher_foreground", "drawable", app.getPackageName());
        assertEquals(id, shadowOf(view.getDrawable()).getCreatedFromResId());

        // The same view is reused, so this load replaces the earlier drawable.
        ResourceImageLoader.load(view, "roo_plugin_icon");
        assertTrue(view.getDrawable() instanceof PlaceholderDrawable);
    }
}
