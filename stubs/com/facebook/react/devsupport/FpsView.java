/* Stand-in for React Native (not served): a frame holding a text view that shows the UI frame rate while attached. */
package com.facebook.react.devsupport;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.debug.FpsDebugFrameCallback;

import java.util.Locale;

public class FpsView extends FrameLayout {
    private static final int UPDATE_INTERVAL_MS = 500;
    private final FpsDebugFrameCallback mFrameCallback;
    private final TextView mText;
    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            // React Native also shows JS fps, dropped frames and stutters; this stub shows only
            // the UI rate.
            mText.setText(String.format(Locale.US, "UI: %.1f fps", mFrameCallback.getFPS()));
            mFrameCallback.reset();
            postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public FpsView(ReactContext reactContext) {
        super(reactContext);
        mText = new TextView(reactContext);
        mText.setTextColor(Color.GREEN);
        mText.setBackgroundColor(0x99000000);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mFrameCallback = new FpsDebugFrameCallback(reactContext);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFrameCallback.reset();
        mFrameCallback.start();
        postDelayed(mUpdate, UPDATE_INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFrameCallback.stop();
        removeCallbacks(mUpdate);
    }
}
