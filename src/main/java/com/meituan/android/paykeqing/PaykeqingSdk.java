/*
 * Holds the process-wide host, application context and debug flag in a lazily created singleton
 * that init sets once and the static getters read. init also turns on debug mode for internal test
 * builds, refreshes the Horn config, gives the host a listener for config changes, and registers
 * the foreground and background listeners. The getters return null or false until init succeeds.
 */
package com.meituan.android.paykeqing;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.metricx.helpers.MetricxHelper;
import com.meituan.android.paybase.utils.DeviceInfoUtils;
import com.meituan.android.paykeqing.horn.HornConfig;

public final class PaykeqingSdk {

    private static final class SdkInstanceHolder {
        /**
         * The holder class delays creating the instance until first use, and class initialization
         * creates it exactly once.
         */
        private static final PaykeqingSdk instance = new PaykeqingSdk();

    }

    // Host参数需要外部传入
    private SdkHost host;

    // 用于调试和正式包切换horn拉取环境
    private boolean debug;

    // context
    private Context appContext;

    PaykeqingSdk() {

    }

    /**
     * 初始化，仅首次调用生效
     */
    public static void init(final Context context, final SdkHost host) {
        // Runs only when the context is not null and neither the context nor the host is set yet;
        // a later call, or a call with a null context, does nothing.
        if (context != null && SdkInstanceHolder.instance.appContext == null && SdkInstanceHolder.instance.host == null) {
            // Stores the application context rather than the context passed in, so no activity is
            // held for the life of the process.
            SdkInstanceHolder.instance.appContext = context.getApplicationContext();
            SdkInstanceHolder.instance.host = host;
            if (DeviceInfoUtils.isInternalTest() || TextUtils.equals("meituaninternaltest", getHost().getChannel())) {
                SdkInstanceHolder.instance.debug = true;
                Horn.debug(getContext(), "kq_project_config", true); // 开启horn的debug开关
            }

            // The refresh runs before the listener is handed over, so config loads even if the
            // host never calls back.
            HornConfig.refresh();

            // 外部SDK自己的horn开关变化后，支付内部配置也需要刷新
            SdkInstanceHolder.instance.host.setConfigListener(ConfigRefreshListener.getInstance());

            // 监听app前后台状态
            MetricxHelper.getInstance().registerBackgroundListener(BackgroundCallback.getInstance());
            MetricxHelper.getInstance().registerForegroundListener(ForegroundCallback.getInstance());
        }

    }

    public interface SdkHost {

        String getAppName();

        String getOsVersion();

        String getUserId();

        String getDeviceId();

        String getCityId();

        String getAppVersion();

        String getChannel();

        String getPlatform();

        String getUserToken();

        // 让外部宿主注册配置变化监听
        void setConfigListener(ConfigUpdateListener listener);

    }

    // 给宿主暴露的配置

    public interface ConfigUpdateListener {

        void onConfigUpdate();

    }

    public static SdkHost getHost() {
        return SdkInstanceHolder.instance.host;
    }

    public static Context getContext() {
        return SdkInstanceHolder.instance.appContext;
    }

    public static boolean isDebug() {
        return SdkInstanceHolder.instance.debug;
    }

    /**
     * @return 调试时固定返回 com.sankuai.meituan，否则返回当前应用包名
     */
    public static String getAppPackageName() {
        return isDebug() ? "com.sankuai.meituan" : getContext().getPackageName();
    }

}
