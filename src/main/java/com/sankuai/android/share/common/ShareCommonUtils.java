package com.sankuai.android.share.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sankuai.android.share.R;
import com.sankuai.android.share.interfaces.ShareBeanListener;
import com.sankuai.android.share.interfaces.ShareChannelListener;
import com.sankuai.android.share.util.PermissionUtils;

/**
 * The base of the share panels (the poster panel extends it): the panel's root view, its
 * listener and hint, and its close and dismiss handling. Also keeps state shared by the panels.
 */
public class ShareCommonUtils extends Fragment {
    /** 0: the share panel; 1: the poster panel. */
    public static int panelType;
    private static Context appContext;

    public View rootView;
    public View hintView;
    public ShareBeanListener shareListener;
    /** Told the result of the channel picked on the panel. */
    public ShareChannelListener channelListener;
    /** The panel's share settings; with them the hint stays hidden. */
    public Object shareConfig;
    /** The user closed the panel (rather than a share finishing it). */
    public boolean dismissedByUser;
    public boolean isClosing;

    /** Called before each channel launch: keeps the app context for later reports. */
    public static void initShare(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The panel's close button: the user leaves the panel. */
    public static void handleCloseClick(ShareCommonUtils host) {
        if (host != null) {
            host.dismissedByUser = true;
            host.onPosterExit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.share_panel, container, false);
        hintView = rootView.findViewById(R.id.share_hint);
        return rootView;
    }

    /** The kind of poster the panel shows; the plain share panel shows none. */
    public int getPosterType() {
        return 0;
    }

    /** Leaves the panel: closes its activity and forgets the panel's share id. */
    public void onPosterExit() {
        isClosing = true;
        onPanelDismissed();
    }

    public void onPanelDismissed() {
        PermissionUtils.currentShareId = "";
        if (isClosing && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }
}
