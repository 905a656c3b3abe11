/*
 * Creates three template nodes on one MRN page's engine and checks the visibility each set of
 * props leads to. A condition of 1 shows the node, an empty-string condition hides it, and
 * inversion set to true with no condition also hides it.
 */
package com.meituan.android.mrn.component.list.item;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.meituan.android.mrn.component.ComponentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A list template's if / not-if node, created by name in an MRN page's engine, shows or hides itself. */
@RunWith(RobolectricTestRunner.class)
public class MListExpressionTest {

    @Test
    public void conditionAndInversionSetTheVisibility() throws Exception {
        ComponentHost host = new ComponentHost();
        // The tags 64, 62 and 63 each end in a digit other than 1, so they stay apart from the
        // root views' tags.
        View shown = host.create(64, "MListExpression", JavaOnlyMap.of("condition", 1));
        View hidden = host.create(62, "MListExpression", JavaOnlyMap.of("condition", ""));
        // This node gets no condition prop at all, only inversion.
        View inverted = host.create(63, "MListExpression", JavaOnlyMap.of("inversion", true));

        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, hidden.getVisibility());
        assertEquals(View.GONE, inverted.getVisibility());
    }
}
