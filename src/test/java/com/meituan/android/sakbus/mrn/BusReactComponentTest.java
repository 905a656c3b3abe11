/*
 * Checks that a SAKBusComponent view tells its provider of prop updates and is released when React
 * drops it. The layout is built through BusReactComponent.createViewInstance and tagged as an
 * already bound view would be: the provider under bus_component_id, a ReactReportCallback under
 * bus_component_context_id, and the content view set. One props update is then sent and the view
 * is dropped. A recording ViewProvider notes each bind and unbind call and whether it got the
 * content view. The test expects exactly one bind followed by one unbind, both with that view.
 */
package com.meituan.android.sakbus.mrn;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.sakbus.BusResourceIds;
import com.meituan.android.sakbus.service.ResultCallback;
import com.meituan.android.sakbus.service.ViewProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The SAKBusComponent view: a bound view tells its provider of prop updates and is released when React drops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusReactComponentTest {

    @Test
    public void aBoundViewIsBoundAgainOnUpdateAndUnboundWhenDropped() {
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        BusReactComponent manager = new BusReactComponent();
        // The application context serves both as the base context and as the React context of the
        // themed context.
        MRNComponentLayout layout = manager.createViewInstance(new ThemedReactContext(app, app));
        final View content = new View(app);
        final List<String> calls = new ArrayList<>();
        // createView hands back the prepared content view but is not recorded, so only bind and
        // unbind calls show in calls.
        ViewProvider provider = new ViewProvider() {
            public View createView(ResultCallback callback) { return content; }
            public void bindView(View view) { calls.add("bind " + (view == content)); }
            public void unbindView(View view) { calls.add("unbind " + (view == content)); }
        };
        // Tagged and filled as the first setProps leaves a view it bound to its provider.
        layout.setTag(BusResourceIds.bus_component_id, provider);
        layout.setTag(BusResourceIds.bus_component_context_id,
                new ReactReportCallback(app, layout.getId(), "Pay", "service-1", "trace-1", 0L));
        layout.setContentView(content);

        // Same component name and serviceId as the tagged callback, but a new traceId.
        WritableMap meta = Arguments.createMap();
        meta.putString("componentName", "Pay");
        meta.putString("serviceId", "service-1");
        meta.putString("traceId", "trace-2");
        meta.putString("renderStartTimestamp", "1");
        WritableMap props = Arguments.createMap();
        props.putMap("meta", meta);
        // Both calls happen in this order, so calls must hold the bind before the unbind.
        manager.setProps(layout, props);
        manager.onDropViewInstance(layout);

        // Each entry also says whether the provider got the content view itself.
        assertEquals("[bind true, unbind true]", calls.toString());
    }
}
