/*
 * Lays out tag texts in one horizontal row: setLabels clears the row and then adds, addLabels
 * appends to what is already there, and both go through one loop that makes a padded TextView for
 * each tag that has text.
 */
package com.meituan.android.paycommon.lib.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.widgets.label.BaseLabel;

import java.util.List;

/**
 * A row of payment tags, one text each.
 */
public class PayLabelContainer extends LinearLayout {

    public PayLabelContainer(Context context) {
        this(context, null);
    }

    public PayLabelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows only these tags. */
    public void setLabels(List<? extends BaseLabel> labels) {
        setLabels(labels, Integer.MAX_VALUE);
    }

    /** Shows only the first maxCount of these tags. */
    public void setLabels(List<? extends BaseLabel> labels, int maxCount) {
        removeAllViews();
        addLabels(labels, maxCount);
    }

    public void addLabels(List<? extends BaseLabel> labels) {
        addLabels(labels, Integer.MAX_VALUE);
    }

    private void addLabels(List<? extends BaseLabel> labels, int maxCount) {
        if (labels == null) {
            return;
        }
        for (BaseLabel label : labels) {
            // The limit counts every child, including ones already in the row, so appending to a
            // full row adds nothing; e.g. maxCount 2 and labels [A, null, B, C] show A and B.
            if (getChildCount() >= maxCount) {
                return;
            }
            if (label != null && !TextUtils.isEmpty(label.getContent())) {
                TextView tag = new TextView(getContext());
                tag.setText(label.getContent());
                tag.setPadding(8, 2, 8, 2);
                addView(tag);
            }
        }
    }
}
