package com.meituan.android.mrn.msi.api.textsize;

import static com.meituan.android.mrn.msi.MrnMsiPortal.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.mrn.msi.MrnMsiPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The text measuring APIs after the app's start, through the MSIBridge module of an MRN page the router opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextSizeApiTest {
    private static final String TEXT = "one two three four five six seven eight nine ten";

    @Test
    public void textNodeTreeIsLaidOutInLinesWithinTheWidth() throws Exception {
        // The page's bundle hooks getTextWidthSync into its init props: the page's own MSI gateway
        // (MsiApiManager) measures the texts as the page starts.
        MrnMsiPortal page = new MrnMsiPortal("{\"hook\":{\"MSI.getTextWidthSync\":{\"name\":\"getTextWidthSync\","
                + "\"scope\":\"mrn\",\"isSync\":true,\"params\":{\"contentInfo\":[{\"type\":\"t\",\"fontSize\":14,"
                + "\"content\":[\"one\",\"one two\"]}]}}},\"initProps\":{\"widths\":\"${MSI.getTextWidthSync=>contentResult}\"}}");
        String widths = page.page.getReactRootView().getAppProperties().getString("widths");
        JsonObject info = new JsonParser().parse(widths).getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("textInfo");
        assertTrue(widths, info.getAsJsonObject("one two").get("width").getAsDouble()
                > info.getAsJsonObject("one").get("width").getAsDouble());

        // A text node tree measured in lines through the engine's MSIBridge module.
        String node = "{\"viewName\":\"RCTText\",\"props\":{\"fontSize\":14},\"subNodes\":["
                + "{\"viewName\":\"RCTRawText\",\"props\":{\"text\":\"" + TEXT + "\"}}]}";
        JsonObject size = body(page.call("calculateTextSize",
                "{\"params\":{\"maxWidth\":80,\"node\":" + node + "}}").get());

        assertEquals(80, size.get("width").getAsDouble(), 0.001);
        JsonArray lines = size.getAsJsonArray("linesInfo");
        assertTrue(lines.size() > 1);
        StringBuilder text = new StringBuilder();
        double bottom = 0;
        for (int i = 0; i < lines.size(); i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            text.append(line.get("content").getAsString());
            assertTrue(line.get("width").getAsDouble() <= 80);
            bottom += line.get("height").getAsDouble();
        }
        assertEquals(TEXT, text.toString());
        assertEquals(size.get("height").getAsDouble(), bottom, 0.01);

        // A bare raw text root is measured as a text of its own, not refused.
        String answer = page.call("calculateTextSize", "{\"params\":{\"maxWidth\":80,\"node\":"
                + "{\"viewName\":\"RCTRawText\",\"props\":{\"text\":\"" + TEXT + "\"}}}}").get();
        JsonObject raw = body(answer);
        assertNotNull(answer, raw);
        StringBuilder rawText = new StringBuilder();
        raw.getAsJsonArray("linesInfo").forEach(line -> rawText.append(line.getAsJsonObject().get("content").getAsString()));
        assertEquals(TEXT, rawText.toString());
    }
}
