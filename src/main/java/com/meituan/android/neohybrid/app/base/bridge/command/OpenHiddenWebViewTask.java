/*
 * Loads a url in a web fragment kept out of sight, on the main thread. A placeholder container is
 * inflated and added to the activity's decor view with zero width and height. A fragment built
 * from the url and a HiddenWebViewContainerAdapter then replaces that container's contents.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.app.Activity;
import android.meituan.com.neohybrid.R;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.sankuai.titans.base.TitansFragment;

public final class OpenHiddenWebViewTask implements Runnable {
    public final OpenHiddenWebViewBridgeCommand owner;

    public final ContainerContext context;

    public final String url;

    @Override
    public final void run() {
        ContainerContext containerContext = this.context;
        String url = this.url;

        int defaultValue = OpenHiddenWebViewBridgeCommand.DEFAULT_VALUE;
        Activity activity = containerContext.getActivity();
        ViewGroup parent = null;
        // A null parent returns the layout root unattached, and its id becomes the fragment
        // container id.
        View placeHolder = activity.getLayoutInflater().inflate(R.layout.neo_placeholder_container, parent);

        ((ViewGroup) containerContext.getActivity().getWindow().getDecorView()).addView(placeHolder, 0, 0);
        Bundle args = new Bundle();
        args.putString("url", url);
        TitansFragment fragment = TitansFragment.newInstance(args, new HiddenWebViewContainerAdapter());
        // If the activity is not a FragmentActivity or the commit throws, the error is dropped and
        // the zero-size placeholder stays empty.
        try {
            FragmentTransaction fragmentTransaction =
                    ((FragmentActivity) containerContext.getActivity()).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(placeHolder.getId(), fragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // 提交失败时忽略
        }

    }

    public OpenHiddenWebViewTask(OpenHiddenWebViewBridgeCommand owner, ContainerContext context, String url) {
        this.owner = owner;
        this.context = context;
        this.url = url;
    }

}
