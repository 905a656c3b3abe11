/*
 * Starts the push service through a per-process singleton, with a delay and a privacy check, and
 * then forwards app background and foreground switches to it. startPushService posts
 * StartPushServiceRunnable on a Handler after 9 or 10 seconds. The runnable waits for privacy mode
 * to be off, or skips the wait when no guard or listener is available. LaunchPush then calls
 * initPush, creates a serial executor, sets isPushStartFinish and registers lifecycle callbacks.
 * background and foreground queue PushService.setBackground calls on that executor, and initPush
 * can also be called directly from another task.
 */
package com.meituan.mark.ability.push;

import android.app.Application;
import android.os.Build;
import android.os.Handler;

import com.dianping.base.push.pushservice.PushCallback;
import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.base.push.pushservice.PushService;
import com.hihonor.push.sdk.j;
import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyModeChangedListener;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkResource;
import com.meituan.metrics.util.CpuUtils;
import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class PushInitManager {
    /**
     * Created on the first getInstance call. Only the constructor stores the application, so
     * Application arguments passed on later calls are ignored.
     */
    private static PushInitManager INSTANCE;
    private static Application application;

    /**
     * Kept separate from isPushStartFinish, because initPush can succeed through PushMarkTask
     * without the delayed start ever having run.
     */
    private volatile boolean hasInited = false;
    /**
     * Set only after initPush succeeded and the executor exists. While it is false, foreground is
     * dropped; once it is true, LaunchPush returns early.
     */
    private volatile boolean isPushStartFinish;

    /**
     * Created lazily. It is a serial executor, so setBackground calls run one at a time in the
     * order they were posted.
     */
    private Executor lifecycleExecutor;


    private PushInitManager(Application application) {
        PushInitManager.application = application;
    }

    /**
     * The lifecycle callbacks pass the stored static application back in, which just returns the
     * existing instance.
     */
    public static PushInitManager getInstance(Application application) {
        if (INSTANCE == null) {
            INSTANCE = new PushInitManager(application);
        }
        return INSTANCE;
    }

    public void startPushService() {
        long delay;
        // Example: on a device that CpuUtils rates LOW, the runnable fires 10,000 ms later; any
        // other level gives 9,000 ms.
        if (CpuUtils.getDeviceLevel(application) == CpuUtils.MetricsDeviceLevel.LOW) {
            delay = 10_000;
        } else {
            delay = 9_000;
        }
        // new Handler() binds to the calling thread's Looper, so the caller's thread must have
        // one. The runnable later runs on that same thread.
        new Handler().postDelayed(new StartPushServiceRunnable(), delay);
    }

    private void setPushStartFinish() {
        isPushStartFinish = true;
    }

    private void initPushLifecycleExecutor() {
        if (lifecycleExecutor == null) {
            lifecycleExecutor = Jarvis.obtainSerialExecutor();
        }
    }

    public void background() {
        // Unlike foreground, background is not gated on isPushStartFinish. It can create the
        // executor and queue setBackground(true) before push has started.
        if (lifecycleExecutor == null){
            initPushLifecycleExecutor();
        }
        if (lifecycleExecutor != null){
            lifecycleExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    PushService.setBackground(true);
                }
            });
        }
    }

    public void foreground() {
        // Ignored until the push start has finished
        if (!(isPushStartFinish)){
            return;
        }
        if (lifecycleExecutor == null){
            initPushLifecycleExecutor();
        }
        if (lifecycleExecutor != null){
            lifecycleExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    PushService.setBackground(false);
                }
            });
        }
    }

    private class StartPushServiceRunnable implements Runnable {
        /**
         * Finishes at most once: it returns early once isPushStartFinish is set. If initPush
         * throws, the flag stays false, so a later privacy-mode change can try again.
         */
        private void LaunchPush() {
            if (PushInitManager.this.isPushStartFinish) {
                return;
            }
            // The order matters. The executor exists before the flag is set, and the flag is set
            // before callbacks are registered, so the first forwarded foreground is accepted and
            // finds an executor.
            try {
                PushInitManager.this.initPush();
                PushInitManager.this.initPushLifecycleExecutor();
                PushInitManager.this.setPushStartFinish();
                // The callbacks look the singleton up again instead of capturing this; both
                // resolve to the same instance.
                PushInitManager.application.registerActivityLifecycleCallbacks(new ActivitySwitchCallbacks(){
                    @Override
                    public void onBackground() {
                        PushInitManager.getInstance(PushInitManager.application).background();
                    }

                    @Override
                    public void onForeground() {
                        PushInitManager.getInstance(PushInitManager.application).foreground();
                    }
                });
            } catch (Throwable throwable) {
                // Any Throwable from startup is swallowed and reported to BabelLogger with a
                // purpose tag of PushStartError. Nothing is rethrown to the Handler thread.
                Map<String, Object> tagMap = new HashMap<>();
                tagMap.put("purpose", "PushStartError");
                BabelLogger.log("msg2str", "Stack:" + j.l(throwable), tagMap);
            }
        }

        private void registerAppModeChangeListener() {
            // There are three paths. With no guard, the launch happens now. If registration is
            // refused, the launch also happens now. If registration is accepted, the launch waits
            // for the listener to report that privacy mode is off.
            IPermissionGuard guard = Privacy.createPermissionGuard();
            if (guard != null) {
                boolean result = guard.registerPrivacyModeListener(application, new PrivacyModeChangedListener() {
                    @Override
                    public boolean onPrivacyModeChanged(boolean isPrivacyMode) {
                        // 隐私模式关闭
                        if (!isPrivacyMode) {
                            // This can fire many times; repeats after a successful start return at
                            // once inside LaunchPush.
                            StartPushServiceRunnable.this.LaunchPush();
                        }
                        return false;
                    }
                });
                if (!result) {
                    LaunchPush();
                }
                return;
            }
            LaunchPush();
        }

        @Override
        public void run() {
            // Runs on the Handler's thread after the delay chosen in startPushService.
            registerAppModeChangeListener();
        }
    }

    /**
     * This runs once per instance. hasInited is set before any work and cleared again if
     * PushService.init throws, so that init can be tried again.
     */
    public void initPush() {
        if (hasInited) {
            return;
        }

        hasInited = true;

        // The logger comes from MarkResource and is applied only if it is a PushCallback. Any
        // other object, or no resource at all, leaves the logger unset.
        if (PushService.shouldSetLogger(application)) {
            Object object = MarkResource.getResource("mark.push.resource.push-logan");
            if (object instanceof PushCallback) {
                PushCallback pushCallback = (PushCallback) object;
                PushService.setLogger(pushCallback);
            }
        }

        // Notification channels exist only from Android 8.0 (API 26), so older versions skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PushService.initNotificationChannel();
        }

        try {
            PushService.init(application.getApplicationContext(),
                    new PushConfig() {

                        // Filled on the first getNotificationTitle call from the app label in
                        // labelRes, then reused.
                        private String appName = null;

                        @Override
                        public String getNotificationUrl() {
                            return "";
                        }

                        @Override
                        public String getNotificationTitle() {
                            if (appName == null) {
                                appName = application.getResources().getString(application.getApplicationInfo().labelRes);
                            }
                            return appName;
                        }

                        @Override
                        public int getNotificationSmallIcon() {
                            return R.drawable.img_push_notification_icon_small;
                        }

                        @Override
                        public int getNotificationWhiteIcon() {
                            return R.drawable.img_push_notification_white_icon;
                        }

                        @Override
                        public int getNotificationIcon() {
                            return R.drawable.img_push_notification_icon;
                        }

                        @Override
                        public int getNotificationIconBgColor() {
                            return R.color.push_notification_icon_bg_color;
                        }

                        @Override
                        public String getMac() {
                            String mac = "";
                            // Any exception from the privacy wrapper is swallowed, so push init
                            // never fails over the MAC. The initial value is returned when the
                            // manager is null or the call throws.
                            try {
                                MtWifiManager mWifi = Privacy.createWifiManager(application, "mark.default.token");
                                if (mWifi != null) {
                                    mac = mWifi.getMacAddress();
                                }
                            } catch (Exception e) {
                            }
                            return mac;
                        }

                        @Override
                        public String getDeviceId() {
                            return Mark.environment().deviceId();
                        }

                        @Override
                        public boolean isDebug() {
                            return Mark.debug();
                        }
                    },
                    Mark.props().pushPassword(), Mark.props().catAppId());
        } catch (Exception e) {
            hasInited = false;
            // Wrapped unchecked, so callers need no throws clause. LaunchPush catches and logs it,
            // while PushMarkTask.execute lets it propagate.
            throw new RuntimeException(e);
        }
    }
}
