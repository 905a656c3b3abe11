/*
 * Hosts an MRN page in an Activity. onCreate builds a FrameLayout body that holds the root view,
 * installs it as content, and only then creates the MRNSceneCompatDelegate with this Activity as
 * its scene. The loading, error and root states share one mechanism, showOnly, which keeps the
 * root view as a child and toggles its visibility while adding or removing the lazily built
 * loading and error views. Lifecycle events, results and back presses are forwarded to the
 * delegate, and the URL's query parameters become the launch options.
 */
package com.meituan.android.mrn.container;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.MRNRootView;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.config.IMRNLoadingViewProvider;
import com.meituan.android.mrn.config.MRNLoadingViewProviderImp;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.utils.CommonUtils;
import com.meituan.msi.view.ToastView;

import java.util.HashMap;
import java.util.List;

/**
 * The base Activity of MRN pages. Its body holds the root view, a loading view and an error view, one shown at
 * a time; the page itself is run by its MRNSceneCompatDelegate. The intent's isTransparent=1 makes the page
 * transparent.
 */
public class MRNBaseActivity extends FragmentActivity implements IMRNScene, DefaultHardwareBackBtnHandler,
        MRNMsiToastContainer {
    /**
     * Set in onCreate. The lifecycle forwards below use it without a null check, while the getters
     * guard against null.
     */
    protected MRNSceneCompatDelegate mDelegate;
    protected MRNRootView mReactRootView;
    protected ViewGroup mBodyView;
    protected boolean mTransparent;
    /**
     * A subclass may set this before the loading view is first requested; otherwise
     * getProgressView falls back to the common loading layout.
     */
    protected IMRNLoadingViewProvider mMRNLoadingViewProvider;
    private View mProgressView;
    private View mErrorView;
    private ToastView mToastView;
    private HashMap<String, Object> mFfpCustomContainerDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Uri.getQueryParameter throws on an opaque URI, so the isOpaque check must come before
        // the lookup. Example: ?isTransparent=1 makes the page transparent, while
        // isTransparent=true or a missing parameter does not.
        mTransparent = intent != null && intent.getData() != null && !intent.getData().isOpaque()
                && "1".equals(intent.getData().getQueryParameter("isTransparent"));
        mBodyView = new FrameLayout(this);
        // A transparent page leaves the body without a background so that what lies beneath shows
        // through.
        if (!mTransparent) {
            mBodyView.setBackgroundColor(Color.WHITE);
        }
        mReactRootView = new MRNRootView(this);
        // Starts hidden and is added first, so loading and error views that showOnly adds later
        // sit above it.
        mReactRootView.setVisibility(View.GONE);
        mBodyView.addView(mReactRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mBodyView);
        // Created after setContentView so mBodyView and mReactRootView are already set when the
        // delegate starts; saved state is restored into it before its onCreate runs.
        mDelegate = createReactSceneCompatDelegate();
        mDelegate.onRestoreInstanceState(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    protected MRNSceneCompatDelegate createReactSceneCompatDelegate() {
        return new MRNSceneCompatDelegate(this, this, MRNContainerType.CONTAINER_TYPE_BASE_ACTIVITY);
    }

    public MRNSceneCompatDelegate getMRNDelegate() {
        return mDelegate;
    }

    public MRNInstance getMRNInstance() {
        return mDelegate == null ? null : mDelegate.getMRNInstance();
    }

    /** The page's body, which holds the root, loading and error views. */
    public ViewGroup getRootView() {
        return mBodyView;
    }

    /** The page's bundle name. */
    public String getName() {
        return mDelegate == null ? null : mDelegate.getBundleName();
    }

    public boolean isTranslucent() {
        return mTransparent;
    }

    protected boolean needAutoPVPD() {
        return true;
    }

    @Override
    public String getJSBundleName() {
        return null;
    }

    @Override
    @Deprecated
    public boolean renderApplicationImmediately() {
        return false;
    }

    @Override
    public Bundle getLaunchOptions() {
        Bundle options = new Bundle();
        Intent intent = getIntent();
        // Copies every query parameter as a string, and a repeated name keeps only its first
        // value. Example: ?a=1&a=2&b=x gives {a: 1, b: x}; no intent, no data or an opaque URI
        // gives an empty Bundle.
        if (intent != null && intent.getData() != null && !intent.getData().isOpaque()) {
            for (String key : intent.getData().getQueryParameterNames()) {
                options.putString(key, intent.getData().getQueryParameter(key));
            }
        }
        return options;
    }

    /** The loading view, made by the loading provider (the common loading layout by default). */
    @Override
    public View getProgressView() {
        // Built once and cached, so later calls return the same view even if the provider changes.
        if (mProgressView == null) {
            if (mMRNLoadingViewProvider == null) {
                mMRNLoadingViewProvider = new MRNLoadingViewProviderImp(R.layout.mrn_common_loading_layout);
            }
            mProgressView = mMRNLoadingViewProvider.createLoadingView(this, getIntent() == null ? null : getIntent().getData(), this);
        }
        return mProgressView;
    }

    @Override
    public View getErrorView() {
        if (mErrorView == null) {
            mErrorView = createErrorView(this);
        }
        return mErrorView;
    }

    /** The view shown when the page cannot load: a centred message. */
    protected View createErrorView(Context context) {
        TextView text = new TextView(context);
        text.setText(R.string.mrn_load_error);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.DKGRAY);
        text.setBackgroundColor(Color.WHITE);
        return text;
    }

    @Override
    @Deprecated
    public long unmountReactApplicationDelayMillisWhenHidden() {
        return 0;
    }

    @Override
    @Deprecated
    public boolean unmountReactApplicationWhenHidden() {
        return false;
    }

    @Override
    public DefaultHardwareBackBtnHandler getDefaultHardwareBackBtnHandler() {
        return this;
    }

    @Override
    public String getMainComponentName() {
        return null;
    }

    @Override
    public List<ReactPackage> getRegistPackages() {
        return CommonUtils.getReactPageList(mDelegate == null ? null : mDelegate.getMRNURL());
    }

    @Override
    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    @Override
    public void onFetchBundleSuccess() {
    }

    /**
     * Shows one of the three states. The loading and error views are removed only when they are
     * not the target and are children of the body. The target is added only when it has no parent,
     * and the root view is never re-added, only shown or hidden. Example: after showLoadingView,
     * showRootView removes the loading view and makes the root view VISIBLE.
     */
    private void showOnly(View view) {
        View progress = mProgressView;
        View error = mErrorView;
        if (progress != null && progress != view && progress.getParent() == mBodyView) {
            mBodyView.removeView(progress);
        }
        if (error != null && error != view && error.getParent() == mBodyView) {
            mBodyView.removeView(error);
        }
        // A view already attached to another parent is not moved here, so it stays out of the
        // body.
        if (view != mReactRootView && view.getParent() == null) {
            mBodyView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mReactRootView.setVisibility(view == mReactRootView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoadingView() {
        showOnly(getProgressView());
    }

    @Override
    public void showErrorView() {
        showOnly(getErrorView());
    }

    @Override
    public void showRootView() {
        showOnly(mReactRootView);
    }

    @Override
    public void setFfpCustomContainerDetails(HashMap<String, Object> ffpCustomContainerDetails) {
        mFfpCustomContainerDetails = ffpCustomContainerDetails;
    }

    public HashMap<String, Object> getFfpCustomContainerDetails() {
        return mFfpCustomContainerDetails;
    }

    @Override
    public ToastView getToastView() {
        return mToastView;
    }

    @Override
    public void setToastView(ToastView toastView) {
        mToastView = toastView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDelegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the delegate before the Activity's own handling, the
        // reverse of start and resume.
        mDelegate.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mDelegate.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDelegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The delegate gets the first chance; the default back behaviour runs only when it returns
        // false or is absent.
        if (mDelegate == null || !mDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls super directly rather than onBackPressed, which would hand the press back to the
        // delegate again.
        super.onBackPressed();
    }
}
