/*
 * Screen that runs fingerprint verification while shown: newInstance packs the finger type and
 * challenge into arguments, onCreate reads them back, and onViewCreated configures the
 * FingerprintProcessor and starts it. The processor is stopped in onPause and started again in
 * onResume, and it is also stopped before any back handling. Back either finishes the pay process
 * when the desk data is showing or forwards the press to every BackHandlerFragment in the
 * activity; onDestroy clears the desk data if it is still showing.
 */
package com.meituan.android.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.android.neohybrid.core.listener.OnBackPressedListener;
import com.meituan.android.pay.R;
import com.meituan.android.pay.desk.component.data.DeskDataHolder;
import com.meituan.android.pay.process.PayProcess;
import com.meituan.android.pay.process.ntv.pay.FingerprintProcessor;
import com.meituan.android.pay.utils.PayProcessUtils;
import com.meituan.android.paybase.common.fragment.AnalyseFragment;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paycommon.lib.fragment.BackHandlerFragment;

import java.util.List;

public class FingerprintVerifyFragment extends AnalyseFragment implements OnBackPressedListener {

    private String challenge;
    private int fingerType;
    private String scene;
    private FingerprintProcessor fingerprintProcessor;

    public static FingerprintVerifyFragment newInstance(int fingerType, String challenge) {
        FingerprintVerifyFragment fragment = new FingerprintVerifyFragment();
        Bundle args = new Bundle();
        args.putInt("fingerType", fingerType);
        args.putString("challenge", challenge);
        // Scene is always stored as an empty string here, so fragments from this factory configure
        // the processor with an empty scene.
        args.putString("scene", "");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final boolean onBackPressed() {
        // Relies on onViewCreated or onResume having already assigned fingerprintProcessor;
        // stopping first ends verification before the screen is dismissed.
        fingerprintProcessor.stop();
        if (DeskDataHolder.isDeskShowing(null)) {
            PayProcess payProcess = PayProcessUtils.getPayProcess(getActivity());
            if (payProcess != null) {
                // The press is consumed here and the forwarding below is skipped, even when no
                // PayProcess is found.
                payProcess.finishPay(2, false, null);
            }
            return true;
        }
        List<Fragment> fragmentList = getActivity().getSupportFragmentManager().getFragments();
        if (!CollectionUtils.isCollectionEmpty(fragmentList)) {
            for (Fragment fragment : fragmentList) {
                // Every BackHandlerFragment receives the press; their results are not used, and
                // the return value comes from super.
                if (fragment instanceof BackHandlerFragment) {
                    ((BackHandlerFragment) fragment).onBackPressed();
                }
            }
        }
        return super.onBackPressed();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null strings and a fingerType of 0.
        if (getArguments() != null) {
            challenge = getArguments().getString("challenge");
            fingerType = getArguments().getInt("fingerType");
            scene = getArguments().getString("scene");
        }
    }

    @Override
    public final void onDestroy() {
        if (DeskDataHolder.isDeskShowing(null)) {
            DeskDataHolder.clearDesk();
        }
        super.onDestroy();
    }


    @Override
    public final void onPause() {
        fingerprintProcessor.stop();
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Re-fetched and started on every resume after onPause stopped it; on first display start
        // is called both here and in onViewCreated.
        fingerprintProcessor = FingerprintProcessor.getInstance(getActivity());
        fingerprintProcessor.start(getActivity());
        super.onResume();
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpay__fingerprint_verify, container, false);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fingerprintProcessor = FingerprintProcessor.getInstance(getActivity());
        fingerprintProcessor.setChallenge(challenge);
        fingerprintProcessor.setFingerType(fingerType);
        fingerprintProcessor.setScene(scene);
        fingerprintProcessor.start(getActivity());
    }
}
