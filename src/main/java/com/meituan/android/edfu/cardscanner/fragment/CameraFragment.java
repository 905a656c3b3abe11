/*
 * Runs the camera page of the card scanner. onCreateView configures the camera view and, from the
 * scanner config, picks a mode that initMode turns into a presenter plus a mask view stacked on
 * the camera container. Mode 0 uses a scan presenter with a card mask that is started at once, and
 * mode 1 uses a callback presenter with a ratio mask. A mode change swaps the current mask and
 * presenter for mode 1 through a posted task. The camera only starts in onResume after the camera
 * permission check, or later from the permission callback, and it stops on pause.
 */
package com.meituan.android.edfu.cardscanner.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.LayoutIds;
import com.meituan.android.edfu.cardscanner.ModeChangeListener;
import com.meituan.android.edfu.cardscanner.OnKeyDownListener;
import com.meituan.android.edfu.cardscanner.ResourceIds;
import com.meituan.android.edfu.cardscanner.maskview.EmptyMaskView;
import com.meituan.android.edfu.cardscanner.maskview.MaskView;
import com.meituan.android.edfu.cardscanner.maskview.MaskViewFactory;
import com.meituan.android.edfu.cardscanner.maskview.RatioMaskView;
import com.meituan.android.edfu.cardscanner.model.ModelLoadListener;
import com.meituan.android.edfu.cardscanner.presenter.BasePresenter;
import com.meituan.android.edfu.cardscanner.presenter.CardScanCallbackPresenter;
import com.meituan.android.edfu.cardscanner.presenter.ScanPresenter;
import com.meituan.android.edfu.cardscanner.tools.Analytics;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.privacy.aop.ActivityResultAOP;
import com.meituan.android.privacy.interfaces.Privacy;

import java.util.HashMap;
import java.util.Map;

public class CameraFragment extends Fragment implements ModeChangeListener, OnKeyDownListener, ModelLoadListener {
    EdfuCameraView cameraView;
    /**
     * The active presenter for the current mode; initMode replaces it, and it is released before a
     * switch and on destroy.
     */
    BasePresenter<?> pre;
    /**
     * Root view from fragment_camera; masks and the loading view are added to it, and every
     * callback posts through it.
     */
    ViewGroup container;
    /**
     * The view of the current mask, kept so a mode switch can remove it from the container.
     */
    View maskView;
    /**
     * The same mask as an object; it is told about activity results.
     */
    private MaskView maskController;
    /**
     * Taken from the config's save path and handed to the card mask factory in mode 0.
     */
    private String scanType;
    /**
     * Starts as the config's rotation and becomes 1 after a mode change; it is reported as
     * PAGE_MODEL on destroy.
     */
    private int pageMode;
    /**
     * Taken from the config's mode and passed to both presenters.
     */
    private int cardMode;
    FragmentActivity activity;
    private final long startTime = System.currentTimeMillis();
    /**
     * True while a camera permission request is in flight; it is package-private so
     * CameraPermissionCallback can clear it after a grant or before sending the user to settings.
     */
    boolean permissionRequested;

    /**
     * Finishes the host activity only while the fragment is still attached, so a late permission
     * callback on a detached fragment does nothing.
     */
    static void finishIfAttached(CameraFragment fragment) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }

    /**
     * Builds the presenter and mask for a mode and adds the mask view to the container; any mode
     * other than 0 or 1 builds nothing and leaves pre and the mask fields unchanged.
     */
    final void initMode(int mode) {
        if (mode == 0) {
            // The scan presenter receives this fragment twice, along with the card mode and start
            // time.
            ScanPresenter p1 = new ScanPresenter(activity, cameraView, this, this, cardMode, startTime);
            pre = p1;
            ViewGroup container = this.container;
            String scanType = this.scanType;

            MaskView maskView = null;
            MaskViewFactory maskViewFactory = CardScanner.getInstance().getMaskView(CardScanner.getInstance().getConfig().getModelPath());
            if (maskViewFactory != null) {
                // The factory is looked up by the config's model path; if there is none or it
                // returns null, an empty mask is used instead.
                maskView = maskViewFactory.createCardMaskView(getActivity(), container, p1, scanType);
            }
            if (maskView == null) {
                FragmentActivity activity = getActivity();
                maskView = new EmptyMaskView(activity);
            }
            this.maskView = maskView.getView();
            maskController = maskView;
            // The mask is attached to the presenter before start, and the mask view is added
            // afterwards, on top of the camera view already in the container.
            p1.setMaskView(maskView);
            p1.start();
            this.container.addView(this.maskView);
        } else if (mode == 1) {
            // In mode 1 the presenter is not started here, and the local pre shadows the field
            // until it is stored at the end.
            CardScanCallbackPresenter pre = new CardScanCallbackPresenter(getActivity(), cameraView, cardMode, startTime);
            ViewGroup container = this.container;
            MaskView maskView = null;
            MaskViewFactory maskViewFactory = CardScanner.getInstance().getMaskView(CardScanner.getInstance().getConfig().getModelPath());
            if (maskViewFactory != null) {
                maskView = maskViewFactory.createMaskView(getActivity(), container, pre);
            }
            View cameraView1;
            // Without a factory mask, a ratio mask built on the same presenter is used.
            if (maskView == null) {
                FragmentActivity activity = getActivity();
                maskView = new RatioMaskView(activity, container, pre);
            }
            cameraView1 = maskView.getView();
            this.maskView = cameraView1;
            maskController = maskView;
            pre.setMaskView(maskView);
            this.container.addView(cameraView1);
            this.pre = pre;
        }
    }

    /**
     * Records mode 1 for the page event and posts the switch, so it runs from the container's
     * message queue rather than inside the caller.
     */
    public void onModeChange() {
        CodeLogUtils.log("CardFragment", "onModeChange, pre:0 ,current:1");
        pageMode = 1;
        container.post(new ModeSwitchTask(this));
    }

    @Override
    public void showModelLoading() {
        CodeLogUtils.log("CardFragment", "start to load model and library");
        // The loading view is added only if the fragment still has a context when the task runs;
        // it gets a fixed id so onModelLoaded can find it.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    final View modelLoadingView = LayoutInflater.from(getContext()).inflate(LayoutIds.model_loading_view, container, false);
                    modelLoadingView.setId(ResourceIds.model_loading_view);
                    container.addView(modelLoadingView);
                }
            }
        });
    }

    @Override
    public void onModelLoaded(boolean isSuccess) {
        CodeLogUtils.log("CardFragment", "model and library load success:" + isSuccess);
        // Removes the loading view whatever the load result. Because both tasks go through the
        // container's post queue, a removal posted after a show runs after the view was added; if
        // no loading view is present, nothing happens.
        container.post(new Runnable() {
            @Override
            public void run() {
                View modelLoadingView = container.findViewById(ResourceIds.model_loading_view);
                if (modelLoadingView != null) {
                    container.removeView(modelLoadingView);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultAOP.beforeOnActivityResultFragmentV4();
        ActivityResultAOP.beforeOnActivityResultFragmentX();
        // The mask is told first, before the super call, and the hooks wrap the whole handler.
        if (maskController != null) {
            maskController.onActivityResult();
        }
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultAOP.afterOnActivityResultFragmentV4();
        ActivityResultAOP.afterOnActivityResultFragmentX();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // The inflated root replaces the parameter, becomes the fragment's container and is
        // returned as the fragment's view.
        container = (ViewGroup) inflater.inflate(LayoutIds.fragment_camera, container, false);
        this.container = container;
        CameraFragment.this.cameraView = (EdfuCameraView) container.findViewById(ResourceIds.cameraView);
        CameraFragment.this.cameraView.setPrivacyToken("privacy-token-placeholder");
        // The camera is prepared here with flash 0, facing 0 and a 16:9 aspect ratio, but not
        // started; starting waits for onResume and the permission check.
        CameraFragment.this.cameraView.setFlash(0);
        CameraFragment.this.cameraView.setAdjustViewBounds(true);
        CameraFragment.this.cameraView.prepare();
        CameraFragment.this.cameraView.setFacing(0);
        CameraFragment.this.cameraView.setAspectRatio(AspectRatio.of(16, 9));
        // Rotation sets the initial mode, and save path and config mode go to scanType and
        // cardMode; all three must be set before initMode reads them.
        this.pageMode = CardScanner.getInstance().getConfig().getRotation();
        this.scanType = CardScanner.getInstance().getConfig().getSavePath();
        this.cardMode = CardScanner.getInstance().getConfig().getMode();
        initMode(pageMode);
        return container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With no config the method returns before destroying the camera, removing the listener,
        // releasing the presenter or tracking.
        if (CardScanner.getInstance().getConfig() == null) {
            return;
        }
        if (cameraView != null) {
            cameraView.destroy();
        }
        CardScanner.getInstance().removeListener();
        if (pre != null) {
            pre.release();
        }
        // The event records pageMode, which is 1 after a switch, network status as 1 or 0, and the
        // time since construction in milliseconds.
        Map<String, String> extraData = new HashMap<>();
        extraData.put("PAGE_MODEL", String.valueOf(pageMode));
        extraData.put("NET_STATUS", String.valueOf((com.sankuai.common.utils.NetworkUtils.isNetworkConnected(getContext()) ? 1 : 0)));
        long endTime = System.currentTimeMillis();
        Analytics.getInstance().track("cardscanner_page", endTime - startTime, extraData);
        CodeLogUtils.log("CardFragment", "key: cardscanner_page extraData: " + extraData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back stops the camera, and is consumed and passed to the presenter.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pre.getCamera().stop();
            pre.onBackPressed();
            return true;
        }
        // Other keys return false so the caller can handle them.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is stopped on every pause and the flash set back to 0, so onResume has to
        // start it again.
        cameraView.stop();
        cameraView.setFlash(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a request is pending, a resume does nothing and does not send a second request;
        // the callback starts the camera instead.
        if (!permissionRequested) { // Permission requesting not triggered
            boolean alreadyHasPermission = false;
            int permissionStatus = Privacy.createPermissionGuard().checkPermission(getContext(), "Camera", "privacy-token-placeholder");
            if (permissionStatus > 0) {
                alreadyHasPermission = true;
            } else {
                permissionRequested = true;
                // Whether the status before asking was other than -4 is captured for the callback
                // to compare with the status after the answer.
                boolean hadPermission = permissionStatus != -4;
                Privacy.createPermissionGuard().requestPermission(activity, "Camera", "privacy-token-placeholder",
                        new CameraPermissionCallback(this, hadPermission));
            }
            if (alreadyHasPermission) {
                // A status above zero starts the camera right away.
                cameraView.start();
            }
        }
    }

}
