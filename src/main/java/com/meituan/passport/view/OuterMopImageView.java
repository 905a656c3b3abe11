/*
 * Shows a remotely configured image and falls back to a bundled icon when it cannot be loaded. The
 * view registers itself as the MopCallback of its own PassportMopHelper, so loadImage and failed
 * are the callback entry points, and requestImage starts the helper's fetch. loadImage passes the
 * URL to the plugin's image download hook together with a ReSizeDownload. That object supplies the
 * target size, shows the bitmap on success, and on failure applies the fallback, reports code 1 to
 * the monitor and records the result in the login funnel.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.passport.R;
import com.meituan.passport.exception.skyeyemonitor.module.MopOperatorMonitor;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.ReSizeDownloadHook;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.PassportMopHelper;
import com.meituan.passport.utils.Utils;
import com.squareup.picasso.SizeReadyCallback;

import java.util.HashMap;

public class OuterMopImageView extends AppCompatImageView implements PassportMopHelper.MopCallback {

    /**
     * Field initializers run after the superclass constructor returns, so getContext() already
     * holds the constructor's context here.
     */
    private final PassportMopHelper passportMopHelper = new PassportMopHelper(getContext());

    public OuterMopImageView(Context context) {
        this(context, null);
    }

    public OuterMopImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OuterMopImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registration happens in the most specific constructor, which the other two delegate to,
        // so every instance receives the helper's callbacks.
        passportMopHelper.setMopCallback(this);
    }

    @Override
    public void loadImage(String mopUrl) {
        PassportPlugins.getInstance().getImageDownloadHook().downloadBitmap(mopUrl, new ReSizeDownload(getContext(), this));
    }

    @Override
    public void failed() {
        setScaleType(ScaleType.CENTER);
        // The top padding pushes the centred fallback icon 144.23dp down from the view's top edge.
        setPadding(0, Utils.dip2px(getContext(), 144.23f), 0, 0);
        setImageResource(R.drawable.passport_ic_outer_top);
    }

    public void requestImage() {
        passportMopHelper.getMop();
    }


    private void reportError(int code, String message) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("message", message);
        MopOperatorMonitor.getMopFailed(hashMap);
    }

    /**
     * Non-static so its failure path can call the outer reportError.
     */
    private class ReSizeDownload extends ReSizeDownloadHook {

        private final Context context;
        private final OuterMopImageView imageView;

        public ReSizeDownload(Context context, OuterMopImageView imageView) {
            this.context = context;
            this.imageView = imageView;
        }

        @Override
        public void getSize(SizeReadyCallback sizeCallback) {
            // Requests the full screen width by a fixed 240dp height, so at density 3 on a
            // 1080px-wide screen the request is 1080×720px.
            sizeCallback.onSizeReady(context.getResources().getDisplayMetrics().widthPixels, Utils.dip2px(context, 240.0f));
        }

        @Override
        public void onLoadFailed() {
            imageView.failed();
            reportError(1, "picasso 加载失败");
            LoginFunnelManager.getInstance().loadImg(context, "失败");
        }

        @Override
        public void onLoaded(Bitmap bitmap) {
            // FIT_XY stretches the bitmap to the view bounds, replacing the CENTER scale type that
            // failed() may have set.
            imageView.setScaleType(ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmap);
            LoginFunnelManager.getInstance().loadImg(context, "成功");
        }
    }

}
