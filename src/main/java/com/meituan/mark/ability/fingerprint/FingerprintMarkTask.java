/*
 * Creates the fingerprint collector at launch and keeps it in a static field for getFingerprint.
 * Its DeviceProvider reads location, channel, UUID, push token, guard keys and server time from
 * their sources at each call, not at creation. The collector is then bound to ThreadPoolConfig.
 */
package com.meituan.mark.ability.fingerprint;

import android.app.Application;

import com.meituan.android.common.fingerprint.DeviceInfoCollector;
import com.meituan.android.common.fingerprint.info.JarvisInternals;
import com.meituan.android.common.fingerprint.provider.DeviceProvider;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.MtLocationCache;
import com.meituan.android.singleton.ThreadPoolConfig;
import com.meituan.android.time.SntpClock;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

import java.util.Collections;
import java.util.List;

@MarkLaunchTask
public class FingerprintMarkTask extends MarkTask {
    /**
     * Null until execute runs; getFingerprint dereferences it, so calling it earlier throws
     * NullPointerException.
     */
    private static DeviceInfoCollector fingerprintManager;

    public static String getFingerprint() {
        return fingerprintManager.getFingerprint();
    }

    @Override
    public int opportunity() {
        return -2;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public void execute(Application application) {
        DeviceProvider deviceProvider = new DeviceProvider() {
            @Override
            public JarvisInternals getCachedLocation() {
                JarvisInternals jarvisInternals = null;
                MtLocation mtLocation = MtLocationCache.getInstance().getLastKnownLocation("FingerprintMarkTask");
                if (mtLocation != null) {
                    jarvisInternals = new JarvisInternals(mtLocation.getLatitude(), mtLocation.getLongitude());
                }
                return jarvisInternals;
            }

            @Override
            public String key() {
                return Mark.props().mtguardDesKey();
            }

            @Override
            public String getChannel() {
                // Channel, UUID and push token are read from the Mark environment on each call, so
                // values stored after execute are seen too.
                return Mark.environment().buildChannel();
            }

            @Override
            public String getUUID() {
                return Mark.environment().uuid();
            }

            @Override
            public String getPushToken() {
                return Mark.environment().pushToken();
            }

            @Override
            public String getMagicNumber() {
                return Mark.props().mtguardMagicNumber();
            }

            @Override
            public String business() {
                // business, dpid and source all return the fixed string "DP".
                return "DP";
            }

            @Override
            public String dpid() {
                return "DP";
            }

            @Override
            public String source() {
                return "DP";
            }

            @Override
            public long serverCurrentTimeMillions() {
                return SntpClock.currentTimeMillis();
            }

            // Always returns an empty list, so no accelerometer entries are supplied here.
            public List<Object> getAccelerometerInfoList() {
                return Collections.emptyList();
            }
        };
        fingerprintManager = new DeviceInfoCollector(application, deviceProvider);
        ThreadPoolConfig.bindInstance(fingerprintManager);
    }
}
