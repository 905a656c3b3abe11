/*
 * Creates the container in onCreate, choosing page or embedded type from showTitleBar, then
 * forwards each lifecycle, result and permission callback of the fragment to it. The url argument
 * is loaded only on a fresh start. After recreation, the container restores the WebView from saved
 * state instead. Subclasses adjust it through onWebCompatCreated, urlParameterName and
 * showTitleBar.
 */
package com.sankuai.meituan.android.knb;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment showing the web page given as argument "url" in a {@link KNBWebCompat}, which it
 * drives through the fragment's lifecycle.
 */
public class KNBWebFragment extends Fragment {

    protected KNBWebCompat knbWebCompat;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // true selects TYPE_PAGE and false selects TYPE_EMBED. No arguments are passed, so the
        // container's own "url" lookup finds nothing and the load in onActivityCreated is the one
        // that runs.
        knbWebCompat = KNBWebCompactFactory.getKNBCompact(showTitleBar() ? KNBWebCompactFactory.TYPE_PAGE
                : KNBWebCompactFactory.TYPE_EMBED);
        // The activity is passed as the context; the container walks it to find the Activity it
        // finishes when back leaves the first page.
        knbWebCompat.onCreate(getActivity(), savedInstanceState);
        onWebCompatCreated();
    }

    /**
     * Called once the container exists, before its view; subclasses set their listeners here.
     */
    protected void onWebCompatCreated() {
    }

    /**
     * The argument that holds the page url.
     */
    protected String urlParameterName() {
        return "url";
    }

    protected boolean showTitleBar() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return knbWebCompat.onCreateView(inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        knbWebCompat.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        String url = arguments == null ? null : arguments.getString(urlParameterName());
        // A non-null saved state means the container has just restored its WebView, and loading
        // the url again would replace that restored history.
        if (url != null && savedInstanceState == null) {
            knbWebCompat.loadUrl(url);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        knbWebCompat.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        knbWebCompat.onResume();
    }

    @Override
    public void onPause() {
        // Stop-side calls reach the container before the fragment's own handling, the reverse of
        // the start-side calls above.
        knbWebCompat.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        knbWebCompat.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        knbWebCompat.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        knbWebCompat.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        knbWebCompat.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        knbWebCompat.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public KNBWebCompat getWebCompat() {
        return knbWebCompat;
    }
}
