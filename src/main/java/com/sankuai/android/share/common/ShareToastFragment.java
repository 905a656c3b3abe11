package com.sankuai.android.share.common;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sankuai.android.share.ToastUtils;

/**
 * A short notice over a share panel: added to the panel's fragment manager, it shows its text as
 * a toast once attached and then removes itself.
 */
public class ShareToastFragment extends Fragment {
    public static void showToast(FragmentManager fragmentManager, String text) {
        if (fragmentManager == null) {
            return;
        }
        ShareToastFragment fragment = new ShareToastFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        fragmentManager.beginTransaction().add(fragment, "shareToast").commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ToastUtils.showToast(context, getArguments().getString("text"));
        requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
