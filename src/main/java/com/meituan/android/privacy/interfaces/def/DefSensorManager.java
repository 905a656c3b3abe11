/*
 * Provides sensor lookup and event listener registration by forwarding to the platform
 * SensorManager fetched at construction. Registration reports false when no service is present, so
 * callers can tell that no events will arrive; unregistering then does nothing.
 */
package com.meituan.android.privacy.interfaces.def;

import android.content.Context;
import android.hardware.SensorManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.Handler;
import com.meituan.android.privacy.interfaces.MtSensorManager;
import java.util.List;

/**
 * Unguarded fallback for MtSensorManager, used when no privacy factory is registered: forwards each call
 * to the platform service (null when there is none).
 */
public class DefSensorManager implements MtSensorManager {
    protected SensorManager mTarget;

    public DefSensorManager(Context context) {
        mTarget = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public Sensor getDefaultSensor(int type) {
        return mTarget == null ? null : mTarget.getDefaultSensor(type);
    }

    @Override
    public List<Sensor> getSensorList(int type) {
        return mTarget == null ? null : mTarget.getSensorList(type);
    }

    @Override
    public boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
        // samplingPeriodUs is in microseconds or one of the platform SENSOR_DELAY constants. A
        // false result means no events will be delivered to the listener.
        return mTarget == null ? false : mTarget.registerListener(listener, sensor, samplingPeriodUs);
    }

    @Override
    public boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriodUs, Handler handler) {
        // Events go to the handler's thread instead of the main thread.
        return mTarget == null ? false : mTarget.registerListener(listener, sensor, samplingPeriodUs, handler);
    }

    @Override
    public void unregisterListener(SensorEventListener listener) {
        if (mTarget != null) {
            // Removes the listener from every sensor it was registered for; the two-argument form
            // below removes it from just one.
            mTarget.unregisterListener(listener);
        }
    }

    @Override
    public void unregisterListener(SensorEventListener listener, Sensor sensor) {
        if (mTarget != null) {
            mTarget.unregisterListener(listener, sensor);
        }
    }
}
