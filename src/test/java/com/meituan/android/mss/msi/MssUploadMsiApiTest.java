/*
 * Runs uploadFileToMss and abortUploadTask through an MsiTestContainer portal against a local
 * StorageServer, whose address reaches the upload code through the acatx.server system property.
 * start sends a request tagged with a task id and returns a reference that the callback fills on
 * success and failure alike; await pumps MsiTestContainer.idle until the reference is set, then
 * parses it. The abort tests reuse the upload's task id, which is how abortUploadTask reaches the
 * running upload. The last test calls MultipartUploadManager directly for a part of an upload that
 * was never started.
 */
package com.meituan.android.mss.msi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.google.gson.JsonObject;
import com.meituan.android.mss.Callback;
import com.meituan.android.mss.MssClient;
import com.meituan.android.mss.standin.StorageServer;
import com.meituan.android.mss.upload.MultipartUploadManager;
import com.meituan.android.mss.upload.UploadRequest;
import com.meituan.msi.MsiTestContainer;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.StringRequestData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/**
 * uploadFileToMss through the gateway into a local S3-style server: a simple upload signed by the
 * business auth server, a multipart upload signed with STS keys, a refused signature, an abort.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MssUploadMsiApiTest {
    private MsiTestContainer container;
    /**
     * Created fresh for each test; the assertions read its list of requests and its stored
     * objects.
     */
    private StorageServer server;

    @Before
    public void setUp() throws Exception {
        server = new StorageServer();
        // Points the acatx.server property at this test's server before the container is built;
        // tearDown clears it and stops the server.
        System.setProperty("acatx.server", server.url(""));
        container = new MsiTestContainer();
        // Grants external storage reading for the file that each request names by path.
        Shadows.shadowOf(container.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        System.clearProperty("acatx.server");
        server.stop();
    }

    private File file(int size) throws Exception {
        byte[] data = new byte[size];
        // Seeded with the size, so the same size always gives the same bytes.
        new Random(size).nextBytes(data);
        File file = File.createTempFile("upload", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static byte[] bytes(File file) throws Exception {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    /**
     * Uses scope mss and the fixed callback id 7; the task id goes in innerArgs, outside the API's
     * own args.
     */
    private static StringRequestData request(String name, String taskId, String args) {
        return new StringRequestData.Builder()
                .requestData("{\"name\":\"" + name + "\",\"scope\":\"mss\",\"callbackId\":\"7\",\"args\":" + args
                        + ",\"innerArgs\":{\"taskId\":\"" + taskId + "\"}}")
                .build();
    }

    private AtomicReference<String> start(String name, String taskId, String args) {
        AtomicReference<String> result = new AtomicReference<>();
        // Success and failure fill the same reference, so await returns on either one, and a
        // failure body is parsed as JSON just the same.
        container.portal.invokeAsync(request(name, taskId, args), new ApiCallback<String>() {
            public void onSuccess(String data) { result.set(data); }
            public void onFail(String error) { result.set(error); }
        });
        return result;
    }

    private JsonObject await(AtomicReference<String> result) {
        // Allows at most 1000 idle rounds; when no answer comes, the message lists the server's
        // requests and the container's events.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            MsiTestContainer.idle();
        }
        assertNotNull("no answer; requests " + server.requests + ", events " + container.events, result.get());
        return MsiTestContainer.json(result.get());
    }

    private String uploadArgs(File file, String name, String auth) {
        // multiUploadThreshold and partSize are both 1; the auth text is spliced in as a raw JSON
        // member, either an authUrl or an stsAuthData object.
        return "{\"filePath\":\"" + file.getAbsolutePath() + "\",\"name\":\"" + name + "\",\"bucket\":\"photos\","
                + "\"bizId\":\"test\",\"multiUploadThreshold\":1,\"partSize\":1," + auth + "}";
    }

    @Test
    public void simpleUploadIsSignedByTheBusinessAuthServer() throws Exception {
        // 300 × 1024 = 307200 bytes, which the test expects to go up as a simple upload.
        File file = file(300 * 1024);
        JsonObject answer = await(start("uploadFileToMss", "t1",
                uploadArgs(file, "a/simple.bin", "\"authUrl\":\"" + server.url("/auth") + "\"")));

        JsonObject body = answer.getAsJsonObject("responseBody").getAsJsonObject("response");
        assertEquals(answer.toString(), "simple", body.get("uploadType").getAsString());
        assertTrue(body.get("sThreeUrl").getAsString().endsWith("/photos/a/simple.bin"));
        assertArrayEquals(bytes(file), server.object("photos", "a/simple.bin"));
        // The progress events must include one that reaches 1.0 for task t1.
        assertTrue(container.events.toString(), container.events.stream().anyMatch(
                e -> e.startsWith("onMssProgressUpdate") && e.contains("\"progress\":1.0") && e.contains("\"taskId\":\"t1\"")));
    }

    @Test
    public void largeFileGoesInPartsSignedWithStsKeys() throws Exception {
        // Registers the STS key pair, so the server accepts requests signed with it.
        server.addKey("sts-ak", "sts-sk");
        // 2 × 1024 × 1024 + 512 × 1024 = 2621440 bytes, expected to reach the server as exactly
        // three part uploads.
        File file = file(2 * 1024 * 1024 + 512 * 1024);
        JsonObject answer = await(start("uploadFileToMss", "t2", uploadArgs(file, "big.bin",
                "\"stsAuthData\":{\"ak\":\"sts-ak\",\"sk\":\"sts-sk\",\"token\":\"tok\"}")));

        assertEquals(answer.toString(), "multipart", answer.getAsJsonObject("responseBody").getAsJsonObject("response").get("uploadType").getAsString());
        assertArrayEquals(bytes(file), server.object("photos", "big.bin"));
        assertEquals(server.requests.toString(), 3, server.requests.stream().filter(r -> r.contains("partNumber=")).count());
    }

    @Test
    public void refusedSignatureFailsTheUploadWithoutStoring() throws Exception {
        // The auth endpoint refuses, so the answer carries statusCode 444.
        server.refuseAuth = true;
        File file = file(1024);
        JsonObject answer = await(start("uploadFileToMss", "t3",
                uploadArgs(file, "refused.bin", "\"authUrl\":\"" + server.url("/auth") + "\"")));

        assertEquals(answer.toString(), 444, answer.get("statusCode").getAsInt());
        // The upload itself then fails too and frees the queue, on the main thread.
        for (int i = 0; i < 100; i++) {
            MsiTestContainer.idle();
        }
        // Neither a stored object nor any request under /photos/ may exist.
        assertNull(server.object("photos", "refused.bin"));
        assertTrue(server.requests.toString(), server.requests.stream().noneMatch(r -> r.contains("/photos/")));
    }

    @Test
    public void abortStopsARunningUpload() throws Exception {
        server.addKey("sts-ak", "sts-sk");
        // The server's answers are delayed by 3000 ms, so the upload is still running when the
        // abort arrives.
        server.answerDelayMs = 3000;
        File file = file(64 * 1024);
        AtomicReference<String> upload = start("uploadFileToMss", "t4", uploadArgs(file, "aborted.bin",
                "\"stsAuthData\":{\"ak\":\"sts-ak\",\"sk\":\"sts-sk\",\"token\":\"tok\"}"));
        // Waits until the server has seen the upload's first request before aborting.
        for (int i = 0; i < 500 && server.requests.isEmpty(); i++) {
            MsiTestContainer.idle();
        }
        JsonObject abort = await(start("abortUploadTask", "t4", "{}"));
        JsonObject answer = await(upload);

        // Accepts either 200 or success anywhere in the abort's answer.
        assertTrue(abort.toString(), abort.toString().contains("200") || abort.toString().contains("success"));
        // The aborted upload itself answers with statusCode 1405.
        assertEquals(answer.toString(), 1405, answer.get("statusCode").getAsInt());
    }

    @Test
    public void abortWhileThePartsAreBeingJoinedEndsQuietly() throws Exception {
        server.addKey("sts-ak", "sts-sk");
        File file = file(2 * 1024 * 1024 + 512 * 1024);
        AtomicReference<String> upload = start("uploadFileToMss", "t5", uploadArgs(file, "joined.bin",
                "\"stsAuthData\":{\"ak\":\"sts-ak\",\"sk\":\"sts-sk\",\"token\":\"tok\"}"));
        // Waits for the third part, then slows the server's answers to 1000 ms and waits for the
        // POST that carries uploadId, so the abort lands while that call is pending.
        for (int i = 0; i < 1000 && server.requests.stream().noneMatch(r -> r.contains("partNumber=3")); i++) {
            MsiTestContainer.idle();
        }
        server.answerDelayMs = 1000;
        for (int i = 0; i < 1000 && server.requests.stream().noneMatch(r -> r.startsWith("POST") && r.contains("uploadId=")); i++) {
            MsiTestContainer.idle();
        }
        await(start("abortUploadTask", "t5", "{}"));
        assertEquals(1405, await(upload).get("statusCode").getAsInt());
        // The joining call's own answer comes after the abort.
        for (int i = 0; i < 150; i++) {
            MsiTestContainer.idle();
        }
    }

    @Test
    public void aPartOfAnUploadNoLongerRunningIsSkipped() {
        AtomicReference<Object> answer = new AtomicReference<>();
        // A part for the upload id upload-gone, which no running upload holds, is handed straight
        // to the manager.
        MultipartUploadManager.getInstance().uploadPart2(MssClient.create(container.activity, s -> "", "test"),
                new UploadRequest("photos", "gone.bin", 1024 * 1024), 2, "upload-gone", 1024 * 1024, new Callback() {
                    public void onSuccess(Object result) { answer.set(result); }
                    public void onFailure(Object error) { answer.set(error); }
                });
        MsiTestContainer.idle();
        // After an idle round neither callback has run, and the server has seen no request.
        assertNull(answer.get());
        assertTrue(server.requests.toString(), server.requests.isEmpty());
    }
}
