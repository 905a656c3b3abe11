/*
 * Checks that the UUID the app's start put in its environment is what GetUUID returns, both from
 * the call with a callback and from the plain call.
 */
package com.meituan.uuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.CommonAppStart;
import com.meituan.mark.baseline.Mark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class GetUUIDTest {

    @Test
    public void oneIdPerInstallKeptInStorage() throws Exception {
        // UUIDMarkTask made the install's UUID and put it in the app's environment.
        Application app = CommonAppStart.start();
        // Waits up to about five seconds (200 rounds of 25 ms) while the environment's UUID is
        // still empty.
        for (int i = 0; i < 200 && Mark.environment().uuid().isEmpty(); i++) Thread.sleep(25);
        String uuid = Mark.environment().uuid();
        // Expects 32 upper-case hex characters; String.valueOf lets a null UUID still print as the
        // message.
        assertTrue(String.valueOf(uuid), uuid != null && uuid.matches("[0-9A-F]{32}"));
        String[] told = new String[1];
        assertEquals(uuid, GetUUID.getInstance().getSyncUUID(app, (context, id) -> told[0] = id));
        assertEquals(uuid, told[0]);
        assertEquals(uuid, GetUUID.getInstance().getUUID(app));
    }
}
