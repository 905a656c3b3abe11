/*
 * Builds a vertical list of text rows, one for each panel channel that passes the bean's mask and
 * poster checks, followed by a cancel row. The channel list is computed once, in the constructor.
 * Each row dismisses the dialog before calling the listener. The dialog is not cancelable, so
 * onCancel is reached only through the cancel row.
 */
package com.sankuai.android.share.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.android.share.R;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel: one row per channel the bean allows, and a cancel row.
 */
public class ShareDialog extends Dialog {
    /** The channels of the panel, in their order. */
    static final ShareChannel[] PANEL_CHANNELS = {ShareChannel.WEIXIN_FRIEDN, ShareChannel.WEIXIN_CIRCLE,
            ShareChannel.QQ, ShareChannel.QZONE, ShareChannel.COPY, ShareChannel.POSTER,
            ShareChannel.SCREENSHOT_DOWNLOAD, ShareChannel.FEEDBACK, ShareChannel.REPORT};

    public interface OnChannelClickListener {
        void onChannelClick(ShareChannel channel);

        void onCancel();
    }

    private final List<ShareChannel> channels;

    public ShareDialog(Activity activity, ShareBaseBean bean, final OnChannelClickListener listener) {
        super(activity);
        // Filtered here once, so changing the bean's mask or poster settings later does not change
        // the rows.
        channels = getChannels(bean);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        for (final ShareChannel channel : channels) {
            root.addView(row(activity, channelLabel(channel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the panel is gone before the listener runs.
                    dismiss();
                    listener.onChannelClick(channel);
                }
            }));
        }
        root.addView(row(activity, activity.getString(R.string.share_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(ShareDialog.this);
                listener.onCancel();
            }
        }));
        setContentView(root);
        setCancelable(false);
    }

    /** The panel channels in the bean's channel mask; the poster needs a poster config. */
    public static List<ShareChannel> getChannels(ShareBaseBean bean) {
        List<ShareChannel> list = new ArrayList<>();
        for (ShareChannel channel : PANEL_CHANNELS) {
            // Each channel's code is used as its panel bit; with the default mask of -1, any
            // nonzero code passes this test.
            if (!bean.isChannelEnabled(channel.getChannelCode())) {
                continue;
            }
            // The poster row also needs enablePoster() and a non-null poster config, even when its
            // mask bit is set.
            if (channel == ShareChannel.POSTER && (!bean.isPosterEnabled() || bean.getPosterConfig() == null)) {
                continue;
            }
            list.add(channel);
        }
        return list;
    }

    public List<ShareChannel> getChannels() {
        return channels;
    }

    private static String channelLabel(ShareChannel channel) {
        // The label is the enum name in lower case with underscores turned into spaces; for
        // example, WEIXIN_CIRCLE becomes "weixin circle".
        return channel.name().toLowerCase(java.util.Locale.ROOT).replace('_', ' ');
    }

    private static TextView row(Activity activity, String text, View.OnClickListener listener) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Converts 14 dp to pixels, truncated: at density 2.0 the padding is 28 px, and at 1.5 it
        // is 21 px.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(listener);
        return view;
    }

    public static void dismissDialog(ShareDialog dialog) {
        // Tolerates a null dialog and skips one that is not showing, so it can be called more than
        // once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
