/*
 * Checks Retrofit services built on call factories chosen by name, with Gson parsing, against a
 * LocalServer. Api declares a GET with a query, a POST with a JSON body and a form POST that
 * returns an rx Observable. api builds the service over a server's /api/ base, with a callback
 * executor that runs callbacks on the thread that posts them. Each test starts the app first. It
 * then asserts what the server received and what came back: parsed bodies for four factory names,
 * the 500 error body and an IOException for an unreachable port through enqueue callbacks, and an
 * Observable that either emits the body or fails with an HttpException holding the code.
 */
package com.sankuai.meituan.retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Query;

import com.meituan.android.common.CommonAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A service interface over the named call factories reaches the server and parses with Gson. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class RetrofitTest {

    /**
     * Gson fills these fields by name from the reply JSON; a field missing from the reply keeps
     * its default.
     */
    static final class Item {
        String name;
        int count;
    }

    interface Api {
        @GET("items/one")
        Call<Item> one(@Query("id") String id);

        @POST("items/add")
        Call<Item> add(@Body Item item);

        @com.sankuai.meituan.retrofit2.http.FormUrlEncoded
        @POST("items/form")
        rx.Observable<Item> form(@com.sankuai.meituan.retrofit2.http.Field("name") String name);
    }

    /**
     * Runs each callback on the thread that posts it, so results arrive without a looper or
     * another thread.
     */
    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private static Api api(LocalServer server, String factory) {
        return new Retrofit.Builder().baseUrl(server.url("/api/")).callFactory(factory)
                .callbackExecutor(DIRECT)
                .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
    }

    @Test
    public void namedFactoriesCallTheServerAndParseTheBody() throws IOException {
        CommonAppStart.start();
        try (LocalServer server = new LocalServer()
                .reply("/api/items/one", 200, "application/json", "{\"name\":\"pen\",\"count\":3}")
                .reply("/api/items/add", 200, "application/json", "{\"name\":\"cup\",\"count\":1}")) {
            // Every factory name must succeed on the same endpoint; the message passed to
            // assertTrue names the one that fails.
            for (String factory : new String[]{"oknv", "defaultokhttp", "nvnetwork", "defaultnvnetwork"}) {
                Response<Item> response = api(server, factory).one("7").execute();
                assertTrue(factory, response.isSuccessful());
                assertEquals("pen", response.body().name);
                assertEquals(3, response.body().count);
            }
            // The first request is recorded with its query and an empty body, so the line ends in
            // a space.
            assertEquals("GET /api/items/one?id=7 ", server.received.get(0));
            Retrofit oknv = new Retrofit.Builder().baseUrl(server.url("/api/")).callFactory("oknv").build();
            // The cast requires oknv to give a SwitchableCallFactory; any other type fails the
            // test with a ClassCastException.
            com.sankuai.meituan.retrofit2.raw.SwitchableCallFactory switchable =
                    (com.sankuai.meituan.retrofit2.raw.SwitchableCallFactory) oknv.callFactory();
            // With the switch off, a call must still reach the server; the switch is turned back
            // on before the POST below.
            switchable.enableShark(false);
            assertEquals("pen", api(server, "oknv").one("8").execute().body().name);
            switchable.enableShark(true);

            Item item = new Item();
            item.name = "cup";
            assertEquals("cup", api(server, "oknv").add(item).execute().body().name);
            // Index 5: the four factory calls and the switched-off call come first, so the POST is
            // the sixth recorded request.
            assertTrue(server.received.get(5).startsWith("POST /api/items/add {\"name\":\"cup\""));
        }
    }

    @Test
    public void httpErrorAndNetworkFailureReachTheCallback() throws Exception {
        CommonAppStart.start();
        try (LocalServer server = new LocalServer().reply("/api/items/one", 500, "text/plain", "broken")) {
            final AtomicReference<Response<Item>> error = new AtomicReference<>();
            final CountDownLatch done = new CountDownLatch(1);
            // The 500 must reach onResponse; onFailure only releases the latch so the wait cannot
            // hang, and it leaves error null, which fails below.
            api(server, "defaultokhttp").one("1").enqueue(new Callback<Item>() {
                @Override
                public void onResponse(Call<Item> call, Response<Item> response) {
                    error.set(response);
                    done.countDown();
                }

                @Override
                public void onFailure(Call<Item> call, Throwable t) {
                    done.countDown();
                }
            });
            // Waits up to 10 seconds for either callback.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertFalse(error.get().isSuccessful());
            assertEquals(500, error.get().code());
            // The error body is read back as text through errorBody().string().
            assertEquals("broken", error.get().errorBody().string());
        }

        final AtomicReference<Throwable> failure = new AtomicReference<>();
        final CountDownLatch failed = new CountDownLatch(1);
        // Reading the url, then closing the server, gives an address where nothing listens, so the
        // request has nothing to reach.
        LocalServer closed = new LocalServer();
        String deadUrl = closed.url("/api/");
        closed.close();
        new Retrofit.Builder().baseUrl(deadUrl).callFactory("oknv").callbackExecutor(DIRECT)
                .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class)
                .one("1").enqueue(new Callback<Item>() {
                    @Override
                    public void onResponse(Call<Item> call, Response<Item> response) {
                        // An unexpected response still releases the latch, and failure stays null,
                        // which fails the checks below.
                        failed.countDown();
                    }

                    @Override
                    public void onFailure(Call<Item> call, Throwable t) {
                        failure.set(t);
                        failed.countDown();
                    }
                });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertNotNull(failure.get());
        // The connection failure must arrive in onFailure as an IOException.
        assertTrue(failure.get() instanceof IOException);
    }

    @Test
    public void observableMethodsEmitTheBodyOrFailWithTheHttpCode() {
        CommonAppStart.start();
        try (LocalServer server = new LocalServer()
                .reply("/api/items/form", 200, "application/json", "{\"name\":\"box\",\"count\":2}")) {
            // No callback executor is set here; toBlocking waits on the Observable itself.
            Api api = new Retrofit.Builder().baseUrl(server.url("/api/")).callFactory("defaultokhttp")
                    .addCallAdapterFactory(com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
            assertEquals("box", api.form("a b").toBlocking().first().name);
            // Form encoding sends the space in "a b" as %20, giving the body name=a%20b.
            assertEquals("POST /api/items/form name=a%20b", server.received.get(0));
        } catch (IOException e) {
            // LocalServer's constructor throws IOException, so the try must handle it; here it
            // becomes a test failure.
            throw new AssertionError(e);
        }
        try (LocalServer server = new LocalServer().reply("/api/items/form", 404, "text/plain", "none")) {
            Api api = new Retrofit.Builder().baseUrl(server.url("/api/")).callFactory("defaultokhttp")
                    .addCallAdapterFactory(com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
            // A 404 must make the Observable fail with HttpException; reaching the next line means
            // it did not fail.
            api.form("x").toBlocking().first();
            throw new AssertionError("expected an HttpException");
        } catch (HttpException e) {
            assertEquals(404, e.code());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
