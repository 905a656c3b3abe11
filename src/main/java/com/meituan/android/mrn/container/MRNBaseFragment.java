/*
 * Hosts an MRN page in a Fragment. onCreateView builds a FrameLayout holding the hidden root view.
 * onActivityCreated then creates an MRNSceneCompatDelegate for the Uri stored under ARG_URI and
 * passes it the lifecycle observer and this fragment's hashCode. Resume, pause, destroy and
 * activity results reach the delegate only once it exists. The loading, error and root states are
 * switched through showOnly, which keeps the root view as a child and toggles its visibility while
 * moving the lazily built loading or error view into the layout.
 */
package com.meituan.android.mrn.container;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.react.MRNRootView;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.event.listeners.IMRNContainerLifecycleObserver;
import com.meituan.android.mrn.router.MRNURL;
import com.meituan.android.mrn.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * An MRN page in a Fragment: its URL is the "mrn_arg" Uri argument; it runs like MRNBaseActivity's page, in the
 * Fragment's view (root view, loading view and error view, one shown at a time).
 */
public class MRNBaseFragment extends Fragment implements IMRNScene {
    /**
     * Arguments key under which callers store the page Uri as a Parcelable.
     */
    public static final String ARG_URI = "mrn_arg";

    protected MRNSceneCompatDelegate mDelegate;
    protected MRNRootView mReactRootView;
    private FrameLayout mRootView;
    private View mProgressView;
    private View mErrorView;
    private IMRNContainerLifecycleObserver mLifecycleObserver;
    /**
     * Never null: both this default and setAbilityOptions fall back to createDefault().
     */
    private MRNStandardFragmentAbilityOptions mAbilityOptions = MRNStandardFragmentAbilityOptions.createDefault();
    private HashMap<String, Object> mFfpCustomContainerDetails;

    /**
     * Read only in onActivityCreated, so an observer set afterwards does not reach the current
     * delegate.
     */
    public void setMRNContainerLifecycleObserver(IMRNContainerLifecycleObserver observer) {
        mLifecycleObserver = observer;
    }

    public void setAbilityOptions(MRNStandardFragmentAbilityOptions options) {
        mAbilityOptions = options == null ? MRNStandardFragmentAbilityOptions.createDefault() : options;
    }

    public MRNStandardFragmentAbilityOptions getAbilityOptions() {
        return mAbilityOptions;
    }

    protected MRNContainerType getContainerType() {
        return MRNContainerType.CONTAINER_TYPE_BASE_FRAGMENT;
    }

    public MRNSceneCompatDelegate getMRNDelegate() {
        return mDelegate;
    }

    public ViewGroup getRootView() {
        return mRootView;
    }

    /**
     * Null when the fragment has no arguments; the MRNURL is then built from a null Uri.
     */
    private Uri getUri() {
        Bundle args = getArguments();
        return args == null ? null : (Uri) args.getParcelable(ARG_URI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        mRootView = new FrameLayout(context);
        mReactRootView = new MRNRootView(context);
        mReactRootView.setVisibility(View.GONE);
        mRootView.addView(mReactRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If onActivityCreated runs again for this instance, the old delegate is destroyed before
        // a new one replaces it, so only one delegate serves the view.
        if (mDelegate != null) {
            mDelegate.onDestroy();
        }
        mDelegate = new MRNSceneCompatDelegate(requireActivity(), this, getContainerType());
        mDelegate.setMRNURL(new MRNURL(getUri()));
        mDelegate.setSceneLifecycleObserver(mLifecycleObserver, hashCode());
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks are needed because the delegate exists only from onActivityCreated on.
        if (mDelegate != null) {
            mDelegate.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mDelegate != null) {
            mDelegate.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mDelegate != null) {
            mDelegate.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mDelegate != null) {
            mDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The loading view: the common loading layout. */
    protected View createProgressView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.mrn_common_loading_layout, null);
    }

    protected View createErrorView(Context context) {
        TextView text = new TextView(context);
        text.setText(R.string.mrn_load_error);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.DKGRAY);
        return text;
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
        Uri uri = getUri();
        // Each query parameter becomes a string extra, with the first value kept for a repeated
        // name; an opaque Uri is skipped because its query cannot be read. Example: ?x=1&y=2 gives
        // {x: 1, y: 2}.
        if (uri != null && !uri.isOpaque()) {
            for (String key : uri.getQueryParameterNames()) {
                options.putString(key, uri.getQueryParameter(key));
            }
        }
        return options;
    }

    @Override
    public View getProgressView() {
        // Stays null while the fragment has no Context and is retried on the next call. When the
        // ability options disallow loading, an empty FrameLayout is used, so the loading state
        // shows no content.
        if (mProgressView == null && getContext() != null) {
            mProgressView = mAbilityOptions.isAllowShowLoading() ? createProgressView(getContext()) : new FrameLayout(getContext());
        }
        return mProgressView;
    }

    @Override
    public View getErrorView() {
        if (mErrorView == null && getContext() != null) {
            mErrorView = createErrorView(getContext());
        }
        return mErrorView;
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
        // Forwards to the host Activity's back handling, and does nothing once the fragment is
        // detached.
        return () -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        };
    }

    @Override
    public String getMainComponentName() {
        return null;
    }

    @Override
    public List<ReactPackage> getRegistPackages() {
        // Builds a new MRNURL from the argument Uri on each call.
        return CommonUtils.getReactPageList(new MRNURL(getUri()));
    }

    @Override
    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    @Override
    public void onFetchBundleSuccess() {
    }

    private void showOnly(View view) {
        // Returns without change before onCreateView, or when no view could be made, such as
        // getProgressView without a Context.
        if (mRootView == null || view == null) {
            return;
        }
        // Detaches whichever of the loading and error views is not the target but is currently in
        // this layout.
        for (View other : new View[]{mProgressView, mErrorView}) {
            if (other != null && other != view && other.getParent() == mRootView) {
                mRootView.removeView(other);
            }
        }
        // A target attached to another parent is removed from it first, since a view cannot have
        // two parents. Example: after showErrorView, showLoadingView removes the error view, adds
        // the loading view and hides the root view.
        if (view != mReactRootView && view.getParent() != mRootView) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mRootView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The root view is never removed; only its visibility tracks whether it is the target.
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
}
