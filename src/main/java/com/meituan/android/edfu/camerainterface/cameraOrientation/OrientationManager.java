/*
 * Tracks device and display rotation and reports changes to the callback, which it casts to
 * EdfuCameraView. start stores the display and enables sensor events, and stop disables them and
 * drops the display. While enabled, each event with a known orientation first reports the display
 * rotation in degrees if it changed. Then, when a callback is set, it reports the device
 * orientation snapped to a multiple of 90.
 */
package com.meituan.android.edfu.camerainterface.cameraOrientation;

import android.content.Context;
import android.provider.Settings;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;

@SuppressWarnings("all")
public final class OrientationManager {

    public interface OrientationCallback {}

    private final OrientationEventListener orientationListener;

    private Display display;

    private OrientationCallback callback;

    /**
     * Holds a Surface rotation constant, not degrees; ROTATION_DEGREES converts it.
     */
    private int currentRotation = Surface.ROTATION_0;

    private Context context;

    public OrientationManager(Context context,
                              OrientationCallback callback) {
        this.callback = callback;
        this.context = context;
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {

                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }

                // Events that arrive while no display is set, such as before start or after stop,
                // are dropped.
                if (display == null) {
                    return;
                }

                int rotation = display.getRotation();

                if (currentRotation != rotation) {
                    currentRotation = rotation;
                    ((EdfuCameraView) callback).onDisplayRotationChanged(ROTATION_DEGREES.get(currentRotation));
                }

                if (callback != null) {
                    // 取最接近的 90 度倍数
                    int preRotation = ((orientation + 45) / 90 * 90) % 360;
                    // preRotation rounds to the nearest quarter turn: 314 gives 359/90*90 = 270,
                    // and 350 gives 360, which the modulo turns into 0. With system auto-rotate
                    // on, a snapped 180 is not reported.
                    if (isAutoRotateEnabled() && (preRotation % 360 == 180)) {
                        return;
                    }
                    ((EdfuCameraView) callback).onDeviceOrientationChanged(preRotation % 360);
                }
            }
        };
    }

    private static final SparseIntArray ROTATION_DEGREES = new SparseIntArray();

    static {
        ROTATION_DEGREES.put(Surface.ROTATION_0, 0);
        ROTATION_DEGREES.put(Surface.ROTATION_90, 90);
        ROTATION_DEGREES.put(Surface.ROTATION_180, 180);
        ROTATION_DEGREES.put(Surface.ROTATION_270, 270);
    }

    //注意顺序
    public final void stop() {
        orientationListener.disable();
        display = null;
    }

    //注意顺序
    public final void start(Display display) {
        this.display = display;
        orientationListener.enable();
        currentRotation = this.display.getRotation();
        ((EdfuCameraView) callback).onDisplayRotationChanged(ROTATION_DEGREES.get(currentRotation));
    }

    protected final boolean isAutoRotateEnabled() {
        try {
            // A missing setting counts as auto-rotate off.
            int autoRotateOn = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            return (1 == autoRotateOn);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final boolean isLandscape() {
        int degree = ROTATION_DEGREES.get(currentRotation);
        return degree == 90 || degree == 270;
    }
}
