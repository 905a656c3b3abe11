package com.meituan.android.neohybrid.protocol.kernel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.neohybrid.framework.kernel.KernelDelegate;
import com.meituan.android.neohybrid.protocol.callback.KernelCallback;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;

/**
 * A container's kernel (a WebView or a Recce view), registered by kernel name: it is attached to
 * its container, creates its view, loads the page, takes calls into the page and follows the
 * host's lifecycle. Kernel events go to the listener set by the container.
 */
public interface WebCompat {

    void attach(ContainerContext context, Bundle arguments);

    View createView(LayoutInflater inflater, ViewGroup container);

    View getView();

    void loadUrl(String url);

    void call(String method, Object[] args, KernelCallback callback);

    String callSync(String method, Object[] args);

    String getKernel();

    String getUserAgent();

    void setListener(KernelDelegate listener);

    boolean onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    default void onActivityCreated(Bundle savedInstanceState) {
    }

    default void onRestoreState(Bundle savedInstanceState) {
    }

    /** A preloaded container is shown to the user. */
    default void onPreloadUsed() {
    }

    default void release() {
    }
}
