package com.meituan.android.common.unionid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.oaid.OaidManager;
import com.meituan.android.common.unionid.oneid.oaid.provider.OaidInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneIdHandlerTest {

    @Test
    public void oneIdIsMadeOnceAndOaidIsUnsupportedWithoutAVendorService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OneIdHandler handler = OneIdHandler.getInstance(app);
        handler.init();
        BlockingQueue<String> ids = new ArrayBlockingQueue<>(2);
        handler.getOneId(ids::add);
        String oneId = ids.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(oneId), oneId != null && oneId.matches("[0-9a-f]{64}"));
        handler.getOneId(ids::add);
        assertEquals(oneId, ids.poll(5, TimeUnit.SECONDS));
        assertEquals(oneId, handler.getLocalOneId());

        OaidInfo info = OaidManager.getInstance().getOaidInfo(app);
        assertFalse(info.supported);
        assertEquals("", OaidManager.getInstance().getOaid(app));
    }
}
