/*
 * Drives BusNativeBridge directly with a ReactApplicationContext, through a service's whole life.
 * requestService by name answers 200 and a new serviceId in its meta, and BusRouter then resolves
 * that id to a SampleService; an unknown name answers 404. call with the id answers status success
 * and echoes the caller's traceId. closeService answers 200 and removes the service from
 * BusRouter.
 */
package com.meituan.android.sakbus.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.sakbus.sample.SampleService;
import com.meituan.android.sakbus.service.BusRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The JS bridge of the bus: a service is requested by name, called by its id, then closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusNativeBridgeTest {

    /**
     * Builds the meta map each bridge method takes; serviceId is null when requesting, since the
     * id is read from the answer.
     */
    private static WritableMap meta(String serviceId) {
        WritableMap meta = Arguments.createMap();
        meta.putString("traceId", "trace-1");
        meta.putString("serviceId", serviceId);
        meta.putString("bridgeStartTimestamp", String.valueOf(System.currentTimeMillis()));
        return meta;
    }

    @Test
    public void requestedServiceIsCalledByItsIdUntilClosed() {
        BusNativeBridge bridge = new BusNativeBridge(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

        // Requests by name with "{}" as parameters and an empty argument array.
        ReadableMap requested = bridge.requestService(meta(null), "SampleService", "{}", Arguments.createArray());
        assertEquals(200, requested.getInt("code"));
        String serviceId = requested.getMap("meta").getString("serviceId");
        assertNotNull(serviceId);
        // The BusRouter singleton holds the created service under the returned id.
        assertEquals(SampleService.class, BusRouter.getInstance().getService(serviceId).getClass());
        assertEquals(404, bridge.requestService(meta(null), "NoSuchService", "{}", Arguments.createArray()).getInt("code"));

        // Calls the service's onStop by its id, with no arguments.
        ReadableMap called = bridge.call(meta(serviceId), "onStop", Arguments.createArray());
        assertEquals("success", called.getString("status"));
        assertEquals("trace-1", called.getMap("meta").getString("traceId"));

        assertEquals(200, bridge.closeService(meta(serviceId)).getInt("code"));
        // After closing, the id no longer resolves.
        assertNull(BusRouter.getInstance().getService(serviceId));
    }
}
