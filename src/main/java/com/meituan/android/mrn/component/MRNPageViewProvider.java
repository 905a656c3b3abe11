/*
 * Builds page fragments from URLs. createFragment rejects empty URLs and URLs without the expected
 * markers, then createMRNBaseFragment parses the URL and picks a fragment class from two things:
 * whether loading is to be hidden, and whether the bundle may use the standard container. The
 * parsed URI goes into the fragment's arguments. An observer keyed to the fragment's hash code
 * turns that fragment's load success or failure into status callbacks.
 */
package com.meituan.android.mrn.component;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.component.pageview.IMRNPageViewCallback;
import com.meituan.android.mrn.component.pageview.IMRNPageViewProvider;
import com.meituan.android.mrn.component.pageview.MRNPageViewStatus;
import com.meituan.android.mrn.config.horn.MRNStandardContainerHornConfig;
import com.meituan.android.mrn.container.MRNBaseFragment;
import com.meituan.android.mrn.container.MRNStandardContainerManager;
import com.meituan.android.mrn.container.MRNStandardFragment;
import com.meituan.android.mrn.container.MRNStandardFragmentAbilityOptions;
import com.meituan.android.mrn.event.MRNContainerLifecycle;
import com.meituan.android.mrn.event.MRNContainerLifecycleParams;

public class MRNPageViewProvider implements IMRNPageViewProvider {

    public static final String TAG = "MRNPageViewProvider";

    private Fragment createMRNBaseFragment(Context context, String url, IMRNPageViewCallback callback) {
        MRNBaseFragment mrnFragment;

        final Uri uri = Uri.parse(url);
        Uri.Builder dataBuilder = uri.buildUpon();

        Bundle bundle = new Bundle();
        // The built Uri is stored under "mrn_arg" at this point, so this Parcelable is what the
        // fragment reads from its arguments.
        bundle.putParcelable("mrn_arg", dataBuilder.build());

        // Either flag counts only when its value equals "true" ignoring case. For example,
        // isTransparent=TRUE matches, but isTransparent=1 or a missing parameter does not.
        String isTransparent = uri.getQueryParameter("isTransparent");
        String hideLoading = uri.getQueryParameter("hideLoading");

        String bundleNameWithoutComponent =
                MRNStandardContainerManager.getBundleNameWithoutComponentFromUri(uri);
        String componentName = MRNStandardContainerManager.getComponentNameFromUri(uri);

        // 透明或隐藏loading时，使用不显示loading的Fragment
        if ("true".equalsIgnoreCase(isTransparent) || "true".equalsIgnoreCase(hideLoading)) {
            // 如果标准化容器在解析加载相关参数，则标准化容器中loading不显示
            boolean standardContainerParseLoadingParams =
                    MRNStandardContainerHornConfig.INSTANCE.enableParseLoadingParamsInStandardContainer()
                            && MRNStandardContainerManager.canUseStandardContainerWithBundle(
                                    bundleNameWithoutComponent, componentName);
            // Both the remote switch and the bundle check must pass to use the standard fragment
            // with loading turned off through its ability options. If either fails,
            // NoLoadingMRNFragment hides loading by giving an empty progress view instead.
            if (standardContainerParseLoadingParams) {
                mrnFragment = new MRNStandardFragment();
                mrnFragment.setAbilityOptions(
                        MRNStandardFragmentAbilityOptions.createDefault().setAllowShowLoading(false));
            } else {
                mrnFragment = new NoLoadingMRNFragment();
            }
        } else {
            dataBuilder.scheme(uri.getScheme());
            dataBuilder.authority(uri.getAuthority());
            dataBuilder.path(uri.getPath());

            // 如果使用标准化容器，则使用MRNStandardFragment
            if (MRNStandardContainerManager.canUseStandardContainerWithBundle(
                    bundleNameWithoutComponent, componentName)) {
                mrnFragment = new MRNStandardFragment();
            } else {
                mrnFragment = new MRNBaseFragment();
            }
        }

        // The Uri in the bundle is a Parcelable, so the bundle gets the fragment class's class
        // loader to read it back when the arguments are unparcelled.
        bundle.setClassLoader(mrnFragment.getClass().getClassLoader());
        mrnFragment.setArguments(bundle);

        // The fragment's hash code serves as its scene id. The observer checks each event's
        // sceneId against it, so events from other containers are only logged and never reach this
        // callback.
        final int hashCode = mrnFragment.hashCode();
        mrnFragment.setMRNContainerLifecycleObserver((mrnContainerLifecycle, mrnContainerLifecycleParams) -> {
            FLog.n("MRNPageView", "MRNContainerLifecycle " + mrnContainerLifecycle + " " + hashCode + " " + mrnContainerLifecycleParams.sceneId);
            // Only load success and load failure are forwarded: success as STATUS_LOAD_SUCCESS,
            // failure as STATUS_LOAD_FAIL with the message "failed", both with code 0. With a null
            // callback, every event is only logged.
            if (callback != null && mrnContainerLifecycleParams.sceneId == hashCode) {
                if (mrnContainerLifecycle == MRNContainerLifecycle.ON_PAGE_LOAD_SUCCESS) {
                    callback.onStatusChanged(MRNPageViewStatus.STATUS_LOAD_SUCCESS, 0, null);
                } else if (mrnContainerLifecycle == MRNContainerLifecycle.ON_PAGE_LOAD_FAILED) {
                    callback.onStatusChanged(MRNPageViewStatus.STATUS_LOAD_FAIL, 0, "failed");
                }
            }
        });
        return mrnFragment;
    }

    @Override
    public Fragment createFragment(Context context, String url, IMRNPageViewCallback callback) {
        FLog.n(TAG, "createFragment url:" + url);
        if (TextUtils.isEmpty(url)) {
            FLog.g(TAG, "createFragment error because url is empty!");
            return null;
        }
        // Both markers are plain substring tests anywhere in the URL. A URL with mrn_biz but no
        // mrn_component gets null, just as an empty URL does.
        if (url.contains("mrn_component") && url.contains("mrn_biz")) {
            return createMRNBaseFragment(context, url, callback);
        }
        return null;
    }
}
