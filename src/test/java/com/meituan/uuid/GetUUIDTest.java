package com.meituan.uuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.cipstorage.CIPStorageCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetUUIDTest {

    @Test
    public void oneIdPerInstallKeptInStorage() {
        Application app = RuntimeEnvironment.getApplication();
        String[] told = new String[1];
        String uuid = GetUUID.getInstance().getSyncUUID(app, (context, id) -> told[0] = id);
        assertTrue(uuid.matches("[0-9A-F]{32}"));
        assertEquals(uuid, told[0]);
        assertEquals(uuid, GetUUID.getInstance().getUUID(app));
        assertEquals(uuid, CIPStorageCenter.instance(app, "mtplatform_uuid").getString("uuid", null));
    }
}
