/*
 * Application that splits startup around privacy consent. attachBaseContext binds the context
 * singletons, installs the privacy instrumentation and a one-time lifecycle tracker, and runs the
 * global init (doAttach) only when PrivacyStorage reports no dialog is needed; otherwise
 * lazyLaunchInit runs doAttach later and then core init. Core init starts Aurora in two phases and
 * then Passport. It can be triggered from the tracker on activity create or resume, or from
 * lazyLaunchInit, and is gated by consent, a one-shot flag and a static safe-mode flag that
 * enterSafeMode sets. Static AtomicBooleans make every init phase run at most once per process.
 */
package com.meituan.acatx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dianping.base.push.pushservice.PushService;
import com.meituan.acatx.privacy.PrivacyInstrument;
import com.meituan.acatx.privacy.PrivacyStorage;
import com.meituan.android.aurora.AuroraApplication;
import com.meituan.android.singleton.CallFactorySingleton;
import com.meituan.android.upgrade.CheckUpgradeCallback;
import com.meituan.android.upgrade.UpgradeException;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.android.uptodate.model.VersionInfo;
import com.meituan.mark.ability.storage.StorageMarkTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkLauncher;
import com.meituan.met.mercury.load.core.DDLoaderRegistry;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;

/**
 * 应用主入口 Application。
 * <p>
 * 隐私协议同意前只做轻量初始化（Instrumentation 注册 + 一次性 ActivityLifecycleCallbacks 注册），
 * 同意后再补齐其余全局初始化（{@link #doAttach}）与 Core 初始化（{@link #initCoreIfNeeded}）。
 *
 * @see com.meituan.acatx.privacy.PrivacyInstrument
 */
public class MainApplication extends AuroraApplication<MainApplication> {

    /**
     * Matched in dotted and slash form against exception messages, and as a prefix against
     * stack-frame class names.
     */
    private static final String CRASHREPORTER_PKG = "com.meituan.android.crashreporter";
    private static final String TAG = "MainApplication";

    // KNB 初始化若由 CrashReporter 类缺失引起，属于可忽略的非致命问题
    private static boolean isKnbCrashReporterInitIssue(Throwable t) {
        // A NoClassDefFoundError is judged only by its message. It counts if the message names the
        // package in either form or contains "CrashReporter", and its stack is never scanned.
        if (t instanceof NoClassDefFoundError) {
            String msg = t.getMessage();
            return msg != null && (msg.contains(CRASHREPORTER_PKG)
                    || msg.contains(CRASHREPORTER_PKG.replace('.', '/'))
                    || msg.contains("CrashReporter"));
        }
        // For other throwables, walk at most MAX_CAUSE_DEPTH (6) links of the cause chain, because
        // guard++ lets values 0 to 5 pass. Check at most the first MAX_STACK_FRAMES (20) frames of
        // each link, so a long or looping chain still ends.
        int guard = 0;
        Throwable cur = t;
        while (cur != null && guard++ < MAX_CAUSE_DEPTH) {
            StackTraceElement[] st = cur.getStackTrace();
            // A null stack-trace array counts as zero frames, so that link is skipped rather than
            // throwing.
            int depth = st == null ? 0 : Math.min(st.length, MAX_STACK_FRAMES);
            for (int i = 0; i < depth; i++) {
                String cn = st[i].getClassName();
                if (cn != null && cn.startsWith(CRASHREPORTER_PKG)) {
                    return true;
                }
            }
            cur = cur.getCause();
        }
        // Fallback when no frame matched: only the top-level message is tested, and unlike the
        // NoClassDefFoundError branch, the bare "CrashReporter" word does not count.
        String msg = t.getMessage();
        return msg != null && (msg.contains(CRASHREPORTER_PKG)
                || msg.contains(CRASHREPORTER_PKG.replace('.', '/')));
    }

    /**
     * Caps for the cause walk and frame scan in isKnbCrashReporterInitIssue.
     */
    private static final int MAX_CAUSE_DEPTH = 6;
    private static final int MAX_STACK_FRAMES = 20;

    // 初始化出现致命失败后置位，之后不再执行 Core 初始化
    @SuppressWarnings("squid:S3077") // sonarlint: 只会被置为 true，volatile 无竞态风险
    private static volatile boolean sFatalInitFailed = false;

    /**
     * Static, so the lifecycle tracker is registered at most once per process, however many times
     * registerActivityTrackerOnce is called.
     */
    private static final java.util.concurrent.atomic.AtomicBoolean sActivityTrackerRegistered =
            new java.util.concurrent.atomic.AtomicBoolean(false);
    /**
     * Claimed by initCoreIfNeeded just before Aurora starts. Once true, later triggers return at
     * once, even if that start failed.
     */
    private static final java.util.concurrent.atomic.AtomicBoolean sCoreInitStarted =
            new java.util.concurrent.atomic.AtomicBoolean(false);

    /**
     * One-shot guard for checkUpgradeOnColdStart, set before the request is sent.
     */
    private static final java.util.concurrent.atomic.AtomicBoolean sUpgradeCheckDone =
            new java.util.concurrent.atomic.AtomicBoolean(false);

    /**
     * Claimed at the top of doAttach, before any work. A throw partway through (such as a rethrown
     * KNB error) therefore leaves the remaining steps undone, and they are never retried.
     */
    private static final java.util.concurrent.atomic.AtomicBoolean sAttachDone =
            new java.util.concurrent.atomic.AtomicBoolean(false);

    /**
     * Moves the upgrade result onto the main thread before deciding whether to start an activity.
     */
    private final android.os.Handler mainHandler =
            new android.os.Handler(android.os.Looper.getMainLooper());

    /**
     * 冷启动检查一次升级；有新版本且允许弹窗时打开 CheckUpdateActivity。
     */
    private void checkUpgradeOnColdStart() {
        // Because the flag is set before checkUpgrade is called, a failed or thrown check is not
        // repeated later in the process.
        if (!sUpgradeCheckDone.compareAndSet(false, true)) {
            return;
        }
        try {
            // Only the two-argument onSuccess acts. onFail and the one-argument onSuccess are
            // empty, and any Exception thrown while starting the check is swallowed below.
            UpgradeManager.getInstance().checkUpgrade(false, false, new CheckUpgradeCallback() {
                @Override
                public void onFail(UpgradeException e) {
                }

                @Override
                public void onSuccess(VersionInfo info) {
                }

                @Override
                public void onSuccess(VersionInfo info, boolean flag) {
                    // 切回主线程再决定是否展示升级页
                    mainHandler.post(() -> {
                        // The page opens only when info reports an update and UpgradeManager
                        // allows a dialog. NEW_TASK is required because the start comes from the
                        // Application context, not an Activity.
                        if (info != null && info.isUpdated) {
                            if (!UpgradeManager.getInstance().canShowDialog(info, false)) {
                                return;
                            }
                            Intent intent = new Intent(MainApplication.this, CheckUpdateActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("extra_prompt_if_updated", true);
                            intent.putExtra("extra_is_manual", false);
                            MainApplication.this.startActivity(intent);
                        }
                    });
                }
            });
        } catch (Exception ignored) {
            // 忽略
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        com.meituan.android.singleton.ContextSingleton.bindInstance(base);
        com.meituan.android.singleton.ContextSingleton.bindInstance(this);

        // 注册隐私 Instrumentation
        try {
            // Any Throwable from installing the instrumentation is swallowed, so startup continues
            // without it.
            ArbiterHook.addMTInstrumentation(new PrivacyInstrument(base));
        } catch (Throwable ignored) {
            // 忽略
        }

        // 一次性注册 Application.ActivityLifecycleCallbacks：Activity 创建/resume 时触发 initCoreIfNeeded
        registerActivityTrackerOnce();

        // With consent pending, doAttach is skipped. The tracker registered above still fires, but
        // initCoreIfNeeded checks consent too, so neither phase runs until lazyLaunchInit.
        if (PrivacyStorage.needShowPrivacyDialog(base)) {
            // 需要展示隐私弹窗时暂不做全局初始化，用户同意后由 lazyLaunchInit() 补齐
            return;
        }

        doAttach(base);
    }

    /**
     * 全局初始化（Mark / MSI / push / KNB / MRN / 升级管理器等）。
     * 在 attachBaseContext 阶段调用，或由 {@link #lazyLaunchInit()} 在用户同意隐私协议后补齐。
     * 由 {@link #sAttachDone} 去重，只执行一次。
     */
    private void doAttach(Context base) {
        // compareAndSet lets exactly one caller, from attachBaseContext or lazyLaunchInit, perform
        // the global init.
        if (!sAttachDone.compareAndSet(false, true)) {
            return;
        }
        // 替换 Mark 的存储任务并提高其优先级，需在 Mark.init() 之前调用
        MarkLauncher.setTaskId(StorageMarkTask.class, "cips.setup");
        MarkLauncher.replace(StorageMarkTask.class, new StorageMarkTask() {
            @Override
            public int priority() {
                return 90000;
            }
        });

        // 初始化 Mark
        Mark.init();

        // 注册 Launcher
        Launcher.register();

        // MSI 初始化
        initMsiProvider();

        // push 初始化
        initPush();

        // Exceptions from the loader registry are swallowed. Errors are not caught and would
        // escape doAttach.
        try {
            DDLoaderRegistry.init(base, new DDDEnvironment(base));
        } catch (Exception ignored) {
            // 忽略
        }

        // KNB Web 初始化
        try {
            // Only NullPointerException and NoClassDefFoundError are caught here, and only those
            // that isKnbCrashReporterInitIssue ties to the crash-reporter package are swallowed.
            // Any other such error is rethrown out of doAttach, skipping MRN, Neo, payment and
            // upgrade init.
            com.sankuai.meituan.android.knb.KNBWebManager.init(
                    this, null, "catx", 713, new CatDeskKNBEnvironment(this), null);
        } catch (NullPointerException | NoClassDefFoundError e) {
            // 仅当异常由 CrashReporter 缺失引起时视为非致命，其余异常继续抛出
            if (!isKnbCrashReporterInitIssue(e)) {
                throw e;
            }
        }

        // MRN 启动
        try {
            // A failure here turns on safe mode, which blocks initCoreIfNeeded for good, while the
            // rest of doAttach still runs.
            com.meituan.android.mrn.engine.MTReactLauncher
                    .createMRNLauncher(this)
                    .setAppProvider(new com.meituan.acatx.mrn.CatDeskAppProvider())
                    .launch();
        } catch (RuntimeException | Error e) {
            // MRN 初始化失败时进入安全模式，不让整个进程崩溃
            enterSafeMode("MRN.launch", e);
        }

        // 混合容器（Neo）启动，其 recce 插件随之启动 Recce；容器只在它自己的宿主应用里懒启动
        try {
            // get(0) throws IndexOutOfBoundsException when no adapter is registered. Being a
            // RuntimeException, that is swallowed along with init failures, and NeoRuntime.init is
            // skipped.
            com.meituan.android.neohybrid.framework.compat.MTAppAdapter adapter = com.sankuai.meituan.serviceloader.ServiceLoader
                    .loadServices(com.meituan.android.neohybrid.framework.compat.MTAppAdapter.class, "mt_app_adapter").get(0);
            adapter.init(new com.meituan.android.neohybrid.framework.compat.AppInfoProvider(this),
                    new com.meituan.android.neohybrid.framework.compat.NetworkConfigProvider());
            com.meituan.android.neohybrid.framework.NeoRuntime.init(this, adapter);
        } catch (RuntimeException ignored) {
            // 忽略
        }

        // 支付模块初始化：服务注册表登记的支付 SDK（收银台的路由、结果广播等）
        for (com.meituan.android.paycommon.lib.IInitSDK init : com.sankuai.meituan.serviceloader.ServiceLoader
                .loadServices(com.meituan.android.paycommon.lib.IInitSDK.class, null)) {
            // Each payment SDK is initialised in isolation, so one RuntimeException does not stop
            // the rest. An empty service list simply does nothing.
            try {
                init.init(this);
            } catch (RuntimeException ignored) {
                // 忽略
            }
        }

        // 升级管理器初始化
        initUpgradeManager();
    }

    @Override
    protected void whenOnCreate() {
        // Aurora 的启动由 initCoreIfNeeded 负责，这里无需处理
    }

    /**
     * 用户同意隐私协议后补齐初始化：先执行全局初始化，再执行 Core 初始化。
     */
    public void lazyLaunchInit() {
        // doAttach is idempotent, and initCoreIfNeeded re-checks consent, so calling this again,
        // or before PrivacyStorage reports consent, leaves core init untouched.
        doAttach(getApplicationContext());
        initCoreIfNeeded("lazyLaunchInit");
    }

    @Override
    public Context getApplicationContext() {
        // Falls back to this Application when the framework returns null, so callers such as
        // initCoreIfNeeded and lazyLaunchInit always get a non-null context.
        Context base = super.getApplicationContext();
        return base != null ? base : this;
    }

    /**
     * 忽略"Receiver not registered"的解绑异常，其余异常照常抛出。
     */
    @Override
    public void unregisterReceiver(android.content.BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Only messages containing that fragment are suppressed. A null message, or any other
            // IllegalArgumentException, is rethrown.
            String msg = e.getMessage();
            if (msg == null || !msg.contains("Receiver not registered")) {
                throw e;
            }
        }
    }

    /**
     * Activity 启动/停止时通知 push 服务。
     */
    private void registerPushForegroundBackgroundListener() {
        // Each onActivityStarted reports foreground and each onActivityStopped reports background
        // to PushService. A failure in either call, or in registering the callback, is swallowed.
        try {
            registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(android.app.Activity activity,
                        android.os.Bundle saved) {
                }

                @Override
                public void onActivityStarted(android.app.Activity activity) {
                    try {
                        PushService.setBackground(false);
                    } catch (Throwable ignored) {
                        // 忽略
                    }
                }

                @Override
                public void onActivityResumed(android.app.Activity activity) {
                }

                @Override
                public void onActivityPaused(android.app.Activity activity) {
                }

                @Override
                public void onActivityStopped(android.app.Activity activity) {
                    try {
                        PushService.setBackground(true);
                    } catch (Throwable ignored) {
                        // 忽略
                    }
                }

                @Override
                public void onActivitySaveInstanceState(android.app.Activity activity,
                        android.os.Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(android.app.Activity activity) {
                }
            });
        } catch (Throwable ignored) {
            // 忽略
        }
    }

    private void initPush() {
        try {
            PushService.setLogger(new com.dianping.pushlogan.PushLoganCallback());
            // Any Throwable from logger setup, init or token registration is swallowed by the
            // surrounding catch, leaving push uninitialised without stopping doAttach.
            PushService.init(this, new CatDeskPushEnvironment(this), "iispush", 713);
            // The token listener is registered only when the push service is initialised. Empty
            // tokens never overwrite the pushToken environment value.
            if (PushService.isInit()) {
                PushService.getToken(this, pushToken -> {
                    if (!android.text.TextUtils.isEmpty(pushToken)) {
                        Mark.updateEnvironment("pushToken", pushToken);
                    }
                });
            }
        } catch (Throwable ignored) {
            // 忽略
        }
    }

    private void initMsiProvider() {
        // The registered module init (city, personalization, events, video) runs first: once the
        // environment below is set, ApiPortal no longer runs it. The host's provider then wins.
        try {
            // get(0) on an empty service list throws. That Throwable is swallowed, and the
            // environment setup below still runs.
            com.sankuai.meituan.serviceloader.ServiceLoader.loadServices(
                    com.meituan.msi.init.MsiModuleInit.class, null).get(0).init(this);
        } catch (Throwable ignored) {
            // 忽略
        }
        try {
            // One try covers these calls, so a failure in initApp also skips setting the cat app
            // id and the debug flag.
            com.meituan.msi.ApiPortalGlobalEnv.initApp(this,
                    new com.meituan.acatx.msi.CatDeskMsiProvider(this));
            com.meituan.msi.ApiPortalGlobalEnv.setCatAppId(
                    Mark.props().catAppId());
            com.meituan.msi.ApiPortalGlobalEnv.setDebug(Mark.debug());
            Mark.props().appId();
        } catch (Throwable ignored) {
            // 忽略
        }
    }

    private void initUpgradeManager() {
        try {
            // Configures UpgradeManager once with fixed answers. Any Exception here is swallowed
            // and leaves the manager without this config.
            com.meituan.android.upgrade.UpgradeManager.getInstance().init(
                    this,
                    new com.meituan.android.upgrade.UpgradeConfig() {
                        @Override
                        public boolean installRightAfterDownloaded() {
                            return true;
                        }

                        @Override
                        public boolean downloadBackgroundWhenUpgradeClicked() {
                            return false;
                        }

                        @Override
                        public boolean enableSilentDownloadOnWifi() {
                            return true;
                        }

                        @Override
                        public com.sankuai.meituan.retrofit2.raw.RawCall.Factory getCallFactory() {
                            return CallFactorySingleton.getInstance("oknv");
                        }

                        @Override
                        public com.meituan.android.upgrade.UpgradeUIOptions customUiOptions() {
                            com.meituan.android.upgrade.UpgradeUIOptions options =
                                    new com.meituan.android.upgrade.UpgradeUIOptions();
                            options.reminderLogo = R.drawable.launcher_logo;
                            return options;
                        }

                        @Override
                        public String getSignatureMd5() {
                            return "638c81261479c2104ede3f2518e91725";
                        }

                        @Override
                        public String ddAppName() {
                            return "catx";
                        }

                        @Override
                        public String channel() {
                            // Read on each call, so the channel comes from Mark's environment at
                            // the time UpgradeManager asks.
                            return Mark.environment().buildChannel();
                        }

                        @Override
                        public String cityId() {
                            return "";
                        }

                        @Override
                        public String uuid() {
                            // Falls back to an empty string when reading the UUID throws.
                            try {
                                return com.meituan.uuid.GetUUID.getInstance().getSyncUUID(
                                        MainApplication.this, null);
                            } catch (Exception e) {
                                return "";
                            }
                        }

                        @Override
                        public String userId() {
                            // PassportManager returns an empty string when no user is logged in,
                            // so this never throws for a logged-out state.
                            return com.meituan.acatx.PassportManager.getInstance().getUserId(
                                    MainApplication.this);
                        }
                    });
        } catch (Exception ignored) {
            // 忽略
        }
    }

    /**
     * 进入安全模式：标记致命初始化失败，之后不再执行 Core 初始化。
     */
    private void enterSafeMode(String stage, Throwable e) {
        android.os.Process.myPid();
        getSafeProcessName();
        // Once set, the static flag makes initCoreIfNeeded return at its first check for the rest
        // of the process, and makes isFatalInitFailed report true.
        sFatalInitFailed = true;
    }

    private static String getSafeProcessName() {
        try {
            // Application.getProcessName exists only from API 28 (P). Below that level, or on any
            // throw, the result is "unknown".
            return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P
                    ? android.app.Application.getProcessName() : "unknown";
        } catch (Throwable t) {
            return "unknown";
        }
    }

    public static boolean isFatalInitFailed() {
        return sFatalInitFailed;
    }

    /**
     * 注册一次 ActivityLifecycleCallbacks，在 onActivityCreated/onActivityResumed 时
     * 触发 initCoreIfNeeded()。
     */
    private void registerActivityTrackerOnce() {
        // The guard is claimed before registering, so if registration throws, the tracker is never
        // retried.
        if (!sActivityTrackerRegistered.compareAndSet(false, true)) return;
        try {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity activity, Bundle bundle) {
                    // Both created and resumed trigger core init, so an activity that was already
                    // created when consent was given still starts core init on its next resume.
                    // Repeat calls stop at sCoreInitStarted.
                    initCoreIfNeeded("onActivityCreated:" + activity.getClass().getSimpleName());
                }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityResumed(Activity activity) {
                    initCoreIfNeeded("onActivityResumed:" + activity.getClass().getSimpleName());
                }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
                @Override public void onActivityDestroyed(Activity activity) { }
            });
        } catch (Throwable ignored) {
            // 忽略
        }
    }

    /**
     * Core 初始化（Aurora 启动 + Passport），只执行一次。
     * 已进入安全模式或尚未同意隐私协议时跳过。
     */
    private void initCoreIfNeeded(String reason) {
        // Consent is checked before the one-shot flag is claimed. A trigger before consent
        // therefore does not use up the single core-init attempt.
        if (sFatalInitFailed) return;
        // 尚未同意隐私协议时跳过，等 lazyLaunchInit() 补齐
        if (PrivacyStorage.needShowPrivacyDialog(getApplicationContext())) {
            return;
        }
        if (!sCoreInitStarted.compareAndSet(false, true)) return;
        try {
            // Phase -2 runs before -1. If -2 fails, safe mode is set and -1 is never attempted.
            com.meituan.android.aurora.Aurora.getInstance().start(-2);
        } catch (RuntimeException | Error e) {
            enterSafeMode("Aurora.start(attach)", e);
            return;
        }
        try {
            com.meituan.android.aurora.Aurora.getInstance().start(-1);
        } catch (RuntimeException | Error e) {
            enterSafeMode("Aurora.start(create)", e);
        }
        // Re-checked because a failure in phase -1 has just set safe mode, and Passport must not
        // start then.
        if (sFatalInitFailed) {
            return;
        }
        initPassportFull();
    }


    /**
     * Passport UI 配置 + 初始化，随 Core 初始化一起执行。
     */
    private void initPassportFull() {
        // Each Passport step is guarded on its own, so a failure in the policy-grant call does not
        // block the UI config and PassportManager init.
        try {
            com.meituan.passport.onekeylogin.OperatorLoginUtil
                    .getInstance(com.meituan.android.singleton.ContextSingleton.getInstance())
                    .submitPolicyGrantResult(true);
        } catch (Throwable ignored) {
            // 忽略
        }

        try {
            com.meituan.passport.PassportUIConfig.getBuilder()
                    .title("CatPaw")
                    .showHelpButton(false)
                    .showOtherLogin(true)
                    .showEntranceOnDynamic(false)
                    .showEntranceOnPassword(false)
                    .showCannotAcceptPhone(false);
            // PassportManager.init subscribes to login events. If it never runs, SsoLoginActivity
            // shows its init-failure toast and finishes.
            com.meituan.acatx.PassportManager.getInstance().init(this);
        } catch (Exception ignored) {
            // 初始化失败时忽略，避免影响应用启动
        }
    }

}
