package com.meituan.android.mrn.msi.api.textsize;

import static com.meituan.android.mrn.msi.MrnMsiPortal.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.msi.MrnMsiPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The text measuring APIs of an MRN page, called through its MSI portal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextSizeApiTest {
    private static final String TEXT = "one two three four five six seven eight nine ten";

    @Test
    public void textNodeTreeIsLaidOutInLinesWithinTheWidth() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextGetter.setContext(app);
        MrnMsiPortal page = new MrnMsiPortal(app);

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

        // The width of a text in a font, the same way.
        JsonObject widths = body(page.invoke("getTextWidthSync", "{\"contentInfo\":[{\"type\":\"t\",\"fontSize\":14,"
                + "\"content\":[\"one\",\"one two\"]}]}"));
        JsonObject info = widths.getAsJsonArray("contentResult").get(0).getAsJsonObject().getAsJsonObject("textInfo");
        assertTrue(info.getAsJsonObject("one two").get("width").getAsDouble()
                > info.getAsJsonObject("one").get("width").getAsDouble());
    }
}
