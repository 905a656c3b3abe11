package com.sankuai.android.share;

/**
 * Ids of the views the share panels look up, as aapt gives them in R.
 */
public final class ShareIdRes {
    public static final int share_layout = R.id.share_layout;
    public static final int share_bg = R.id.share_bg;
    public static final int share_poster_image = R.id.share_poster_image;
    public static final int share_poster_recyclerview = R.id.share_poster_recyclerview;
    public static final int poster_indicator_container = R.id.poster_indicator_container;
    public static final int title = R.id.title;
    public static final int notOpenView = R.id.notOpenView;
    public static final int openView = R.id.openView;

    private ShareIdRes() {
    }
}
