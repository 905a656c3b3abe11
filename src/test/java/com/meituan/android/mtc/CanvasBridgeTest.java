package com.meituan.android.mtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.mtc.api.file.FileSystemApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.callback.ApiCallback;
import com.meituan.android.mtc.api.use.UseHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CanvasBridgeTest {

    /**
     * Rebuilt by setUp before every test, so no descriptor or listener state carries over between
     * tests.
     */
    private MTCClient client;

    @Before
    public void setUp() {
        // Installed before the client is built; the on-disk checks below resolve their paths from
        // this same context's files directory.
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        client = new MTCClient("game1");
    }

    /**
     * Splices the payload text unparsed into an envelope with callbackId 7, so the payload must
     * already be valid JSON. The echoed callbackId is asserted on every answer, which ties each
     * answer to its request; success and payload are left to the caller.
     */
    private JsonObject call(String event, String payload) {
        String answer = client.invokeFramework(event, "{\"callbackId\":7,\"payload\":" + payload + "}");
        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        assertEquals(7, json.get("callbackId").getAsInt());
        return json;
    }

    /**
     * Returns the nested payload object, where the synchronous file events put their data, for
     * example the exists, data, stats and fd fields.
     */
    private static JsonObject payloadOf(JsonObject answer) {
        return answer.getAsJsonObject("payload");
    }

    /** Runs an asynchronous API directly and returns its answer. */
    private static MTCEvent<?> callAsync(com.meituan.android.mtc.api.framework.AbstractApi api, String event, String payload) throws Exception {
        // Both callbacks complete the same future, so a refusal comes back as an event rather than
        // an exception, and callers read its success field.
        CompletableFuture<MTCEvent<?>> result = new CompletableFuture<>();
        api.invoke(event, "{\"callbackId\":9,\"payload\":" + payload + "}", new ApiCallback() {
            @Override
            public void onSuccess(@NonNull MTCEvent<?> response) {
                result.complete(response);
            }

            @Override
            public void onFailure(@NonNull MTCEvent<?> response) {
                result.complete(response);
            }
        });
        // The five-second bound turns an API that never answers into a TimeoutException instead of
        // a hung test.
        return result.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void fileSystemWorksInsideTheCanvasScope() throws Exception {
        // Writes "hello" (5 bytes), then appends " world" (6 bytes), leaving an 11-byte file that
        // the following reads and stat check against.
        assertTrue(call("fs_writeFileSync", "{\"filePath\":\"mtcfile://usr/a.txt\",\"data\":\"hello\",\"encoding\":\"utf8\",\"isStringData\":true}").get("success").getAsBoolean());
        assertTrue(call("fs_appendFileSync", "{\"filePath\":\"mtcfile://usr/a.txt\",\"data\":\" world\",\"encoding\":\"utf8\"}").get("success").getAsBoolean());
        assertTrue(payloadOf(call("fs_accessSync", "{\"path\":\"mtcfile://usr/a.txt\"}")).get("exists").getAsBoolean());
        assertEquals("hello world", payloadOf(call("fs_readFileSync", "{\"filePath\":\"mtcfile://usr/a.txt\",\"encoding\":\"utf8\"}")).get("data").getAsString());
        // The partial read starts at position 6 and reads 5 bytes, so it covers bytes 6 to 10 of
        // "hello world", which are "world".
        assertEquals("world", payloadOf(call("fs_readFileSync", "{\"filePath\":\"mtcfile://usr/a.txt\",\"encoding\":\"utf8\",\"position\":6,\"length\":5}")).get("data").getAsString());
        assertEquals(11, payloadOf(call("fs_statSync", "{\"path\":\"mtcfile://usr/a.txt\"}")).getAsJsonObject("stats").get("size").getAsLong());

        assertTrue(call("fs_copyFileSync", "{\"srcPath\":\"mtcfile://usr/a.txt\",\"destPath\":\"mtcfile://usr/b.txt\"}").get("success").getAsBoolean());
        assertTrue(call("fs_renameSync", "{\"oldPath\":\"mtcfile://usr/b.txt\",\"newPath\":\"mtcfile://usr/c.txt\"}").get("success").getAsBoolean());
        // b.txt was renamed to c.txt just above, so only a.txt and c.txt remain. The listing is
        // sorted first so the check does not depend on the order the directory yields its entries.
        assertEquals("[\"a.txt\",\"c.txt\"]", sorted(payloadOf(call("fs_readdirSync", "{\"dirPath\":\"mtcfile://usr\"}")).get("files").toString()));
        assertTrue(call("fs_unlinkSync", "{\"filePath\":\"mtcfile://usr/c.txt\"}").get("success").getAsBoolean());

        // Recursive creation makes both d and d/e. The recursive removal of d then has to delete a
        // directory that is not empty.
        assertTrue(call("fs_mkdirSync", "{\"dirPath\":\"mtcfile://usr/d/e\",\"recursive\":true}").get("success").getAsBoolean());
        assertTrue(call("fs_rmdirSync", "{\"dirPath\":\"mtcfile://usr/d\",\"recursive\":true}").get("success").getAsBoolean());
        // At this point the listing should hold only a.txt, which has no letter d, so any leftover
        // d entry makes the check fail.
        assertFalse(payloadOf(call("fs_readdirSync", "{\"dirPath\":\"mtcfile://usr\"}")).get("files").toString().contains("d"));

        File zip = new File(AppContextHolder.getInstance().getContext().getFilesDir(), "mtc/games/game1/usr/z.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("x.txt"));
            out.write("zipped".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // Asks for every entry, decoded as UTF-8. The answer's payload is serialised with Gson and
        // searched for the text of entry x.txt.
        MTCEvent<?> entries = callAsync(new FileSystemApi("game1"), "fs_readZipEntry",
                "{\"filePath\":\"mtcfile://usr/z.zip\",\"entries\":\"all\",\"encoding\":\"utf8\"}");
        assertTrue(entries.success);
        assertTrue(new com.google.gson.Gson().toJson(entries.payload).contains("\"data\":\"zipped\""));
        // Unzips into usr/u; the sync read afterwards proves that x.txt landed at usr/u/x.txt with
        // its content intact.
        assertTrue(callAsync(new FileSystemApi("game1"), "fs_unzip", "{\"zipFilePath\":\"mtcfile://usr/z.zip\",\"targetPath\":\"mtcfile://usr/u\"}").success);
        assertEquals("zipped", payloadOf(call("fs_readFileSync", "{\"filePath\":\"mtcfile://usr/u/x.txt\",\"encoding\":\"utf8\"}")).get("data").getAsString());
    }

    @Test
    public void truncateShrinksAFile() {
        assertTrue(call("fs_writeFileSync", "{\"filePath\":\"mtcfile://usr/t.txt\",\"data\":\"hello world\",\"encoding\":\"utf8\",\"isStringData\":true}").get("success").getAsBoolean());
        // Truncating the 11-byte "hello world" to length 5 keeps its first five bytes, so the read
        // below returns "hello".
        assertTrue(call("fs_truncateSync", "{\"filePath\":\"mtcfile://usr/t.txt\",\"length\":5}").get("success").getAsBoolean());
        assertEquals("hello", payloadOf(call("fs_readFileSync", "{\"filePath\":\"mtcfile://usr/t.txt\",\"encoding\":\"utf8\"}")).get("data").getAsString());
    }

    @Test
    public void saveFileMovesAFileWithinTheUserDirectory() {
        assertTrue(call("fs_writeFileSync", "{\"filePath\":\"mtcfile://usr/s.txt\",\"data\":\"saved\",\"encoding\":\"utf8\",\"isStringData\":true}").get("success").getAsBoolean());
        assertTrue(call("fs_mkdirSync", "{\"dirPath\":\"mtcfile://usr/keep\"}").get("success").getAsBoolean());
        JsonObject saved = call("fs_saveFileSync", "{\"tempFilePath\":\"mtcfile://usr/s.txt\",\"filePath\":\"mtcfile://usr/keep\"}");
        assertEquals("mtcfile://usr/keep/s.txt", payloadOf(saved).get("savedFilePath").getAsString());
        assertEquals("saved", payloadOf(call("fs_readFileSync", "{\"filePath\":\"mtcfile://usr/keep/s.txt\",\"encoding\":\"utf8\"}")).get("data").getAsString());
    }

    @Test
    public void readCountsOnlyTheBytesTheFileHad() {
        assertTrue(call("fs_writeFileSync", "{\"filePath\":\"mtcfile://usr/r.txt\",\"data\":\"hello\",\"encoding\":\"utf8\",\"isStringData\":true}").get("success").getAsBoolean());
        // The descriptor comes back as a string and is spliced into later requests as a JSON
        // string.
        String fd = payloadOf(call("fs_openSync", "{\"filePath\":\"mtcfile://usr/r.txt\"}")).get("fd").getAsString();
        // The request asks for 8 bytes from position 0 of a 5-byte file; bytesRead must report the
        // 5 bytes that existed, not the 8 requested.
        JsonObject read = payloadOf(call("fs_readSync", "{\"fd\":\"" + fd + "\",\"arrayBuffer\":\"AAAAAAAAAAA=\",\"offset\":0,\"length\":8,\"position\":0}"));
        assertEquals("aGVsbG8AAAA=", read.get("arrayBuffer").getAsString());
        assertEquals(5, read.get("bytesRead").getAsInt());
    }

    @Test
    public void readWithoutAPositionContinuesFromTheDescriptor() {
        assertTrue(call("fs_writeFileSync", "{\"filePath\":\"mtcfile://usr/r.txt\",\"data\":\"hello\",\"encoding\":\"utf8\",\"isStringData\":true}").get("success").getAsBoolean());
        String fd = payloadOf(call("fs_openSync", "{\"filePath\":\"mtcfile://usr/r.txt\"}")).get("fd").getAsString();
        // The request has no position field, so each read must continue where the previous one
        // ended. Sending the identical request twice must therefore return two different two-byte
        // chunks.
        String read = "{\"fd\":\"" + fd + "\",\"arrayBuffer\":\"AAA=\",\"offset\":0,\"length\":2}";
        assertEquals("aGU=", payloadOf(call("fs_readSync", read)).get("arrayBuffer").getAsString());
        assertEquals("bGw=", payloadOf(call("fs_readSync", read)).get("arrayBuffer").getAsString());
    }

    @Test
    public void pathsOutsideTheCanvasScopeAreRefused() throws Exception {
        // An absolute path that is not under any mtcfile scope is refused outright.
        JsonObject read = call("fs_readFileSync", "{\"filePath\":\"/proc/self/status\",\"encoding\":\"utf8\"}");
        assertFalse(read.get("success").getAsBoolean());
        // The dot-dot segments would resolve from mtc/games/game1/usr up two levels to
        // mtc/games/other/x.txt; the write must fail and the file must not appear there.
        JsonObject write = call("fs_writeFileSync", "{\"filePath\":\"mtcfile://usr/../../other/x.txt\",\"data\":\"x\",\"encoding\":\"utf8\",\"isStringData\":true}");
        assertFalse(write.get("success").getAsBoolean());
        assertFalse(new File(AppContextHolder.getInstance().getContext().getFilesDir(), "mtc/games/other/x.txt").exists());

        // A real file in a sibling game's directory, so each refusal below is checked against
        // something that exists and must survive.
        File other = new File(AppContextHolder.getInstance().getContext().getFilesDir(), "mtc/games/other/keep.zip");
        other.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(other))) {
            out.putNextEntry(new ZipEntry("x.txt"));
            out.write("kept".getBytes(StandardCharsets.UTF_8));
        }
        // Copying into scope from the other game's absolute path is refused.
        assertFalse(call("fs_copyFileSync", "{\"srcPath\":\"" + other + "\",\"destPath\":\"mtcfile://usr/k.zip\"}").get("success").getAsBoolean());
        assertTrue(call("fs_writeFileSync", "{\"filePath\":\"mtcfile://usr/a.txt\",\"data\":\"x\",\"encoding\":\"utf8\",\"isStringData\":true}").get("success").getAsBoolean());
        // Copying out of scope into the other game's directory is refused, and no file is created
        // at the destination.
        assertFalse(call("fs_copyFileSync", "{\"srcPath\":\"mtcfile://usr/a.txt\",\"destPath\":\"" + other.getParent() + "/a.txt\"}").get("success").getAsBoolean());
        assertFalse(new File(other.getParentFile(), "a.txt").exists());
        assertFalse(call("fs_writeFileSync", "{\"filePath\":\"mtcbundle://w.txt\",\"data\":\"x\",\"encoding\":\"utf8\",\"isStringData\":true}").get("success").getAsBoolean());
        // A real bundle file, so the refused rename below has an existing source; it must still
        // exist afterwards.
        File bundled = new File(AppContextHolder.getInstance().getContext().getFilesDir(), "mtc/bundle/r.txt");
        new FileOutputStream(bundled).close();
        assertFalse(call("fs_renameSync", "{\"oldPath\":\"mtcbundle://r.txt\",\"newPath\":\"" + other.getParent() + "/r.txt\"}").get("success").getAsBoolean());
        assertTrue(bundled.exists());
        FileSystemApi files = new FileSystemApi("game1");
        // The asynchronous zip reader, unzip and removeSavedFile all refuse the foreign path, and
        // the foreign zip is still on disk at the end.
        assertFalse(callAsync(files, "fs_readZipEntry", "{\"filePath\":\"" + other + "\",\"entries\":\"all\",\"encoding\":\"utf8\"}").success);
        assertFalse(callAsync(files, "fs_unzip", "{\"zipFilePath\":\"" + other + "\",\"targetPath\":\"mtcfile://usr/u\"}").success);
        assertFalse(callAsync(files, "fs_removeSavedFile", "{\"filePath\":\"" + other + "\"}").success);
        assertTrue(other.exists());
    }

    @Test
    public void bridgeRoutesEventsToTheirHandlers() throws Exception {
        JsonObject info = call("getSystemInfoSync", "{}");
        assertEquals("android", payloadOf(info).get("platform").getAsString());

        // An unregistered use key fails, and the fail payload's errMsg names the key.
        MTCEvent<?> use = callAsync(new UseHandler("game1"), "use", "{\"key\":\"no.such.bridge\",\"data\":\"{}\"}");
        assertFalse(use.success);
        assertEquals("Failed: use('no.such.bridge') is undefined.",
                ((com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload) use.payload).errMsg);

        CompletableFuture<String> rendered = new CompletableFuture<>();
        // The listener receives the event name and a parsed object. bizParams is a JSON string
        // escaped twice inside the Java literal, so optInt("score") reads 3 and the future becomes
        // "win:3".
        client.sendEvent((eventName, obj) -> rendered.complete(eventName + ":" + obj.optInt("score")));
        // The synchronous answer is ignored; the assertion waits on the listener future, bounded
        // by five seconds.
        client.invokeFramework("sendEvent", "{\"callbackId\":1,\"payload\":{\"eventName\":\"win\",\"bizParams\":\"{\\\"score\\\":3}\"}}");
        assertEquals("win:3", rendered.get(5, TimeUnit.SECONDS));
    }

    /**
     * Parses a JSON array of strings, sorts the names lexicographically and serialises them again,
     * so listings compare independently of their order.
     */
    private static String sorted(String jsonArray) throws Exception {
        org.json.JSONArray array = new org.json.JSONArray(jsonArray);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.getString(i));
        }
        java.util.Collections.sort(names);
        return new org.json.JSONArray(names).toString();
    }
}
