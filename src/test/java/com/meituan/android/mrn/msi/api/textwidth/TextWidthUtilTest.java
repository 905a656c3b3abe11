/*
 * Calls TextWidthUtil.getTextWidth directly with a hand-built request of one content block, and
 * checks both the measured lines and the empty-request case; setUp hands AppContextGetter the
 * application before each test.
 */
package com.meituan.android.mrn.msi.api.textwidth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.msi.api.textwidth.bean.TextWidthRequest;
import com.meituan.android.mrn.msi.api.textwidth.bean.TextWidthResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** getTextWidth measures strings with the asked font, and gives their lines within a width. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextWidthUtilTest {

    @Before
    public void setUp() {
        // Runs before every test, so measuring code that goes through AppContextGetter finds a
        // context.
        AppContextGetter.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds one ContentInfo of type title with the given font size, width and line flag; height
     * is asked for in every request built here.
     */
    private static TextWidthRequest request(double fontSize, double maxWidth, boolean line, String... content) {
        TextWidthRequest.ContentInfo info = new TextWidthRequest.ContentInfo();
        info.type = "title";
        info.fontSize = fontSize;
        info.maxWidth = maxWidth;
        info.content = Arrays.asList(content);
        info.computeConfig = new TextWidthRequest.ComputeConfig();
        info.computeConfig.line = line;
        info.computeConfig.height = true;
        TextWidthRequest request = new TextWidthRequest();
        request.contentInfo = Collections.singletonList(info);
        return request;
    }

    @Test
    public void linesWithinAWidthCoverTheWholeText() {
        String text = "one two three four five six seven eight";
        TextWidthResponse response = TextWidthUtil.getTextWidth(request(14, 60, true, text));

        // The result is looked up in textInfo using the measured string itself as the key.
        TextWidthResponse.TextInfo info = response.contentResult.get(0).textInfo.get(text);
        assertTrue(info.line.size() >= 1);
        // Joined with no separator, the lines must rebuild the text exactly, so no character,
        // spaces included, is lost between lines.
        assertEquals(text, String.join("", info.line));
    }

    @Test
    public void emptyRequestGivesNoResult() {
        // When contentInfo is never set, contentResult is null rather than an empty list.
        assertNull(TextWidthUtil.getTextWidth(new TextWidthRequest()).contentResult);
    }
}
