/*
 * Base for the camera mask overlays. The constructor places a 3:4 preview area under the header
 * and sets up the presenter's camera and sizes for it. getView inflates the subclass layout once
 * and attaches the shutter and back listeners. The helper listeners and runnables in this package
 * read the shared presenter, container, overlay and main-thread handler directly. notifyResult
 * hides the overlay before passing the result on.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.android.edfu.cardscanner.DimenIds;
import com.meituan.android.edfu.cardscanner.OverlayController;
import com.meituan.android.edfu.cardscanner.presenter.BasePresenter2;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenter;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

public abstract class AbstractMaskView implements MaskView {

    //bacK button id
    @IdRes
    protected abstract int getBackButtonId();

    //控制器布局id
    @LayoutRes
    protected abstract int getLayoutId();

    //拍照按钮id
    @IdRes
    protected abstract int getTakePictureButtonId();

    /**
     * Serves as the Context for inflation and display metrics, and is passed to the overlay and
     * CaptureView.
     */
    protected final FragmentActivity fragment;

    protected View rootView;

    protected final String tag = getClass().getSimpleName();

    protected final OverlayController overlay;

    protected final ViewGroup container;

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread even when it is
     * posted from a camera callback.
     */
    protected final Handler handler;

    protected final CardScanPresenter presenter;

    public AbstractMaskView(FragmentActivity fragment, ViewGroup container, CardScanPresenter cardScannerPresenter) {
        this.fragment = fragment;
        this.container = container;
        this.presenter = cardScannerPresenter;
        overlay = new OverlayController(fragment, container);
        handler = new Handler(Looper.getMainLooper());
        // 3:4 preview area below the header
        int width = fragment.getResources().getDisplayMetrics().widthPixels;
        // For a 1080 px wide screen this gives 1080 * 4 / 3 = 1440; integer division truncates, so
        // 1081 gives 1441.
        int height = width * 4 / 3;
        int headerHeight = (int) fragment.getResources().getDimension(DimenIds.header_height);
        // The area starts at the header's bottom edge: with a 150 px header and 1080 px width it
        // spans top 150 to bottom 1590.
        Rect even = new Rect(0, headerHeight, width, headerHeight + height);
        ((BasePresenter2) presenter).setPreviewRect(even);
        ((BasePresenter2) presenter).initCamera();
        ((BasePresenter2) presenter).setPreviewSize(new Size(even.width(), even.height()));
        ((BasePresenter2) presenter).setPictureSize(new Size(even.width(), even.height()));
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void notifyResult(RecognizeResult bitmap) {
        // Hides the overlay that RecognizeRunnable shows when recognition starts.
        overlay.hide();
        ((BasePresenter2) presenter).notifyResult(bitmap);
    }

    //获取view
    @Override
    public final View getView() {
        // Inflation happens once, and the listeners are attached then; later calls return the same
        // view.
        if (rootView == null) {
            // attachToRoot is false, so the view is not added to the container here and the caller
            // must add it.
            rootView = LayoutInflater.from(fragment).inflate(getLayoutId(), container, false);
            View takePictureBtn = rootView.findViewById(getTakePictureButtonId());
            takePictureBtn.setOnClickListener(new TakePictureClickListener(this));
            rootView.findViewById(getBackButtonId()).setOnClickListener(new CancelClickListener(this));
        }
        return rootView;
    }

}
