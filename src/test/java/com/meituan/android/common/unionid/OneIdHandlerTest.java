/*
 * Checks the one-id the app start obtained. It waits up to 5 s for the environment's unionId to be
 * non-empty and requires 64 lowercase hex characters. It then expects the same value as deviceId,
 * from a fresh getOneId callback and from getLocalOneId, so the id is not made again. With no
 * vendor service in the sandbox, the OAID info reports unsupported and getOaid returns an empty
 * string.
 */
package com.meituan.android.common.unionid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.oaid.OaidManager;
import com.meituan.android.common.unionid.oneid.oaid.provider.OaidInfo;
import com.meituan.mark.baseline.Mark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class OneIdHandlerTest {

    @Test
    public void oneIdIsMadeOnceAndOaidIsUnsupportedWithoutAVendorService() throws Exception {
        // UUIDMarkTask asked the handler for the one-id and put it in the app's environment.
        Application app = CommonAppStart.start();
        // Polls at most 200 times, 25 ms apart, for 5 s in all.
        for (int i = 0; i < 200 && Mark.environment().unionId().isEmpty(); i++) Thread.sleep(25);
        String oneId = Mark.environment().unionId();
        assertTrue(String.valueOf(oneId), oneId != null && oneId.matches("[0-9a-f]{64}"));
        assertEquals(oneId, Mark.environment().deviceId());
        // With capacity 1, a second callback would make add throw IllegalStateException.
        BlockingQueue<String> ids = new ArrayBlockingQueue<>(1);
        OneIdHandler handler = OneIdHandler.getInstance(app);
        handler.getOneId(ids::add);
        // poll returns null after 5 s without a value, which fails the comparison.
        assertEquals(oneId, ids.poll(5, TimeUnit.SECONDS));
        assertEquals(oneId, handler.getLocalOneId());

        OaidInfo info = OaidManager.getInstance().getOaidInfo(app);
        assertFalse(info.supported);
        assertEquals("", OaidManager.getInstance().getOaid(app));
    }
}
