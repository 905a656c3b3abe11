/*
 * Stand-in for the header of the Android-PullToRefresh library (com.handmark.pulltorefresh),
 * which no registry serves: a plain strip with a label that shows the pull state.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {
    public static final String PULL_LABEL = "Pull to refresh";
    public static final String RELEASE_LABEL = "Release to refresh";
    public static final String REFRESHING_LABEL = "Loading...";

    private final TextView mLabel;

    public LoadingLayout(Context context) {
        super(context);
        mLabel = new TextView(context);
        mLabel.setGravity(Gravity.CENTER);
        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        reset();
    }

    public void reset() {
        mLabel.setText(PULL_LABEL);
    }

    public void releaseToRefresh() {
        mLabel.setText(RELEASE_LABEL);
    }

    public void refreshing() {
        mLabel.setText(REFRESHING_LABEL);
    }

    public CharSequence getLabel() {
        return mLabel.getText();
    }
}
