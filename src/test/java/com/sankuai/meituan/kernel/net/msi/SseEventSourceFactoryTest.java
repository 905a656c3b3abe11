package com.sankuai.meituan.kernel.net.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.sankuai.meituan.retrofit2.LocalServer;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.EventSourceListener;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import com.meituan.android.common.CommonAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 4: an event stream gives onOpen, each event, then onClosed. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class SseEventSourceFactoryTest {

    @Test
    public void streamGivesOpenEventsAndClose() throws Exception {
        CommonAppStart.start();
        try (LocalServer server = new LocalServer().reply("/sse", 200, "text/event-stream",
                "id: 1\nevent: tick\ndata: one\n\ndata: two\n\n")) {
            final List<String> seen = new CopyOnWriteArrayList<>();
            final CountDownLatch closed = new CountDownLatch(1);
            Request request = new Request.Builder().url(server.url("/sse")).timeout(0).build();
            new SseEventSourceFactory().newEventSource(request, new EventSourceListener() {
                @Override
                public void onOpen() {
                    seen.add("open");
                }

                @Override
                public void onEvent(String id, String type, String data) {
                    seen.add(id + "/" + type + "/" + data);
                }

                @Override
                public void onClosed() {
                    seen.add("closed");
                    closed.countDown();
                }

                @Override
                public void onFailure(Throwable e, RawResponse response) {
                    seen.add("failure " + e);
                    closed.countDown();
                }
            }).start();
            assertTrue(closed.await(10, TimeUnit.SECONDS));
            assertEquals("[open, 1/tick/one, 1/null/two, closed]", seen.toString());
        }
    }
}
