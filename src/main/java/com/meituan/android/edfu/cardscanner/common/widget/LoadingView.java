/*
 * Inflates the card loading layout into itself and starts hidden with GONE, so a caller must
 * change its visibility to show it. After construction, only the progress bar's visibility can be
 * changed.
 */
package com.meituan.android.edfu.cardscanner.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.LayoutIds;
import com.meituan.android.edfu.cardscanner.ResourceIds;

public final class LoadingView extends FrameLayout {
    private View rootView;
    private ProgressBar progressBar;
    private TextView loadingText;

    public LoadingView(@NonNull Context context) {
        super(context);
        // With a non-null root, the layout is attached to this view and inflate returns that root,
        // so rootView is this view.
        rootView = LayoutInflater.from(context).inflate(LayoutIds.layout_card_loading, this);

        ImageView imageView = rootView.findViewById(ResourceIds.bg_img);
        progressBar = rootView.findViewById(ResourceIds.progress_bar);
        loadingText = rootView.findViewById(ResourceIds.text_loading);
        setVisibility(View.GONE);
    }

    public void setListener(LoadingListener listener) {
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE and changes only the progress bar.
     */
    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /**
     * 回调接口
     */
    public interface LoadingListener {
    }
}
