package com.meituan.android.mrn.component.mrntextview;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.Gravity;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.views.text.ReactTextUpdate;
import com.meituan.android.mrn.component.ComponentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A marked text of the rich text view becomes a clickable span, and a click on it reaches JS. */
@RunWith(RobolectricTestRunner.class)
public class MRNTextViewTest {

    @Test
    public void clickOnAMarkedTextSendsOnClickableTextPress() throws Exception {
        ComponentHost host = new ComponentHost();
        MRNTextView view = (MRNTextView) host.create(22, "MRNTextView", JavaOnlyMap.of("clickableTextConfig",
                JavaOnlyMap.of("items", JavaOnlyArray.of(JavaOnlyMap.of("text", "terms", "clickData", "doc-7")))));
        // The text the layout gives the view, with the marker JS wrote around the clickable words.
        host.uiManager.getUIImplementation().updateExtraData(22, new ReactTextUpdate(
                new SpannableString("Read the {{{terms}}} and the {{{rules}}}"), 0, -1, -1, -1, -1, Gravity.NO_GRAVITY));
        host.settle();

        // A marker with a config becomes its clickable words; one without stays as written.
        Spanned text = (Spanned) view.getText();
        assertEquals("Read the terms and the {{{rules}}}", text.toString());
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(9, text.getSpanStart(spans[0]));

        spans[0].onClick(view);
        List<ReadableMap> presses = host.events("topClickableTextPress");
        assertEquals(1, presses.size());
        assertEquals("terms", presses.get(0).getString("text"));
        assertEquals("doc-7", presses.get(0).getString("clickData"));
    }
}
