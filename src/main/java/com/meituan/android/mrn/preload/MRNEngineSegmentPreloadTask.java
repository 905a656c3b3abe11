/*
 * Runs MRN engine warm-up as a preload task split into three stages, which the PreloadTask base
 * drives through executeTaskForStage one stage index per call. The mrnInstance field carries the
 * engine between calls. Index 0 clears the field and runs processStage1. Index 1 runs
 * processStage2 to create the React context, and index 2 runs processStage3 to set it up and then
 * send the task-id event to PreloadManager. A failed check or a stage exception goes through
 * destructMRNInstanceAndCancelTask, which destroys the instance and cancels the task; exceptions
 * in the last two stages are also counted on MRNDashboard.
 */
package com.meituan.android.mrn.preload;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.monitor.MRNDashboard;
import com.sankuai.meituan.interfaces.ExecutionContext;
import com.sankuai.meituan.interfaces.PreloadManager;
import com.sankuai.meituan.interfaces.PreloadTask;
import com.sankuai.meituan.interfaces.Trigger;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MRN引擎预热分段预加载任务
 * 支持暂停/恢复回调
 */

public class MRNEngineSegmentPreloadTask extends PreloadTask {

    /**
     * Log tag for every FLog call here except the factory's, which repeats the same text as a
     * literal.
     */
    private static final String TAG = "MRNEngineSegmentPreloadTask";

    // 分段引擎预热任务ID - 分别为V8和QUICKJS定义
    public static final String SEGMENT_ENGINE_PRELOAD_TASK_ID_V8 = "mrn.segment.engine.preload.V8";
    /**
     * getTaskId picks one of these two ids by engine type, and processStage3 sends the chosen id
     * as the PreloadManager event.
     */
    public static final String SEGMENT_ENGINE_PRELOAD_TASK_ID_QUICKJS = "mrn.segment.engine.preload.quickjs";
    /**
     * Engine shared by the stage calls; set to null after teardown, so a later stage that finds
     * null stops in validateAndGetReactInstanceManager.
     */
    private MRNInstance mrnInstance;

    /**
     * Progress markers written onto the MRNInstance; stage index i passed to executeTaskForStage
     * runs the stage with value i+1, and SEGMENT_ENGINE_3's value 3 also serves as the stage
     * count.
     */
    public static enum EngineSegmentStage {
        // 默认值
        NOT_STARTED(0),
        /**
         * Value for stage index 0, handled by processStage1.
         */
        SEGMENT_ENGINE_1(1),
        // 分段引擎预热，创建ReactContext
        SEGMENT_ENGINE_2(2),
        // 分段引擎预热，setupReactContext
        SEGMENT_ENGINE_3(3);
        private final int value;

        EngineSegmentStage(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    // 引擎预热异常类型枚举
    public static enum EngineSegmentExceptionType {
        // 获取Instance时异常
        INSTANCE_GETTER_ERROR(1, "获取Instance异常"),
        // stage1执行超时
        STAGE1_TIMEOUT(2, "Stage1执行超时"),
        // stage1执行失败
        STAGE1_EXECUTION_FAILED(3, "Stage1执行失败"),
        // stage1执行中断
        STAGE1_INTERRUPTED(4, "Stage1执行被中断"),

        // 在stage2执行时crash，
        STAGE2_CRASH(5, "Stage2执行异常"),

        // 在stage3执行时crash
        STAGE3_CRASH(6, "Stage3执行异常");

        /**
         * Sent as the errorType tag by reportEngineSegExceptionIndicator, e.g. STAGE3_CRASH
         * becomes "6".
         */
        private final int code;
        /**
         * Readable text only; the dashboard report carries the code, not this.
         */
        private final String description;

        EngineSegmentExceptionType(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }

    // 引擎类型字段
    private MRNInstance.EngineType mEngineType;

    /**
     * 创建引擎预热分段预加载任务
     *
     * @param engineType 引擎类型
     * @param trigger    触发器
     * @return PreloadTask
     */
    public static MRNEngineSegmentPreloadTask createEngineSegmentPreloadTask(MRNInstance.EngineType engineType, Trigger trigger) {
        // "null" is kept when the trigger or its type is missing, so building the log line never
        // dereferences a null trigger.
        String triggerTypeName = "null";
        if (trigger != null && trigger.getType() != null) {
            triggerTypeName = trigger.getType().name();
        }

        com.facebook.common.logging.FLog.n("MRNEngineSegmentPreloadTask", "createEngineSegmentPreloadTask 被调用 " + (engineType != null ? engineType.name() : "null") + " triggerType: " + triggerTypeName);

        // Task parameters carried in the TaskConfig; engineType is stored as the enum object, not
        // its name.
        HashMap<String, Object> preloadParams = new HashMap<>();

        preloadParams.put("techType", "mrn");
        preloadParams.put("engineType", engineType);

        PreloadTask.TaskConfig.TaskConfigBuilder builder = new PreloadTask.TaskConfig.TaskConfigBuilder();
        builder.withTrigger(trigger);
        builder.withParams(preloadParams);
        PreloadTask.TaskConfig taskConfig = builder.build();

        // The constructor is private, so callers outside this class build the task through this
        // factory.
        return new MRNEngineSegmentPreloadTask(taskConfig, engineType);
    }

    private MRNEngineSegmentPreloadTask(PreloadTask.TaskConfig taskConfig, MRNInstance.EngineType engineType) {
        super(taskConfig);
        // Read by getTaskId; a type other than V8 or QUICKJS maps to the V8 id.
        this.mEngineType = engineType;
    }

    /**
     * Shared failure path: marks the instance as errored, tells its listener the stage is 0,
     * resets its stage markers, destroys it and drops the field. cancelTask runs even when no
     * instance exists, as when processStage1 runs after index 0 has cleared the field.
     */
    private void destructMRNInstanceAndCancelTask() {
        // 需要destruct当前的MRNInstance
        int currentStage = getCurrentStage();
        if (mrnInstance != null) {
            mrnInstance.updateError();

            // 通知分段中间阶段完成监听器
            MRNInstance.SegmentMiddleStageFinishedListener segmentMiddleStageFinishedListener = mrnInstance.getSegmentMiddleStageFinishedListener();
            if (segmentMiddleStageFinishedListener != null) {
                segmentMiddleStageFinishedListener.onSegmentMiddleStageFinished(mrnInstance, EngineSegmentStage.NOT_STARTED.getValue());
            }
            // Last stage 0 with current stage -1 means no stage is in flight; processStage2 also
            // writes -1 as current on success.
            mrnInstance.setLastAndCurrentExecuteSegmentStage(EngineSegmentStage.NOT_STARTED.getValue(), -1);


            com.facebook.common.logging.FLog.n(TAG, "引擎预热拆分任务 即将销毁不完整引擎" + ", currentStage: " + currentStage + " " + mrnInstance);
            mrnInstance.destruct();
            // Cleared so later stages fail validation instead of using a destroyed engine.
            mrnInstance = null;
        }
        cancelTask();
    }

    /**
     * The result is set before countDown, so a thread returning from await on this latch sees the
     * value just written.
     */
    private static void completeLatch(AtomicBoolean success,CountDownLatch completionLatch, boolean isCreated) {
        success.set(isCreated); // 记录结果
        completionLatch.countDown(); // 通知任务可以继续
    }

    /**
     * Records a false result and releases the latch before teardown, so the waiting thread is not
     * held while the instance is destroyed.
     */
    private void handleStage1Failure(AtomicBoolean createResult,CountDownLatch completionLatch, MRNInstance instanceForCallback, Throwable error) {
        // 处理异常时也需要执行相应的清理逻辑
        com.facebook.common.logging.FLog.h(TAG, "引擎预热拆分执行失败" + " 当前阶段stage: " + getCurrentStage() ,error);
        createResult.set(false); // 记录结果
        completionLatch.countDown(); // 通知任务可以继续
        destructMRNInstanceAndCancelTask();
    }

    /**
     * 实现具体的阶段任务执行
     *
     * @param stage          当前阶段 (0-based)
     * @param preloadContext 预加载上下文
     */
    @Override
    protected void executeTaskForStage(int stage, @Nullable ExecutionContext preloadContext) {
        // stage is 0-based and runs from 0 to getTaskStageCount()-1; any other index does nothing.
        switch (stage) {
            case 0:
                // Clears an engine from an earlier run before processStage1 assigns the field.
                mrnInstance = null;// 初始化为空
                mrnInstance = processStage1(null);// 不使用预加载上下文
                break;
            case 1:
                processStage2(mrnInstance);
                break;
            case 2:
                processStage3(mrnInstance);
                break;
            default:
                break;
        }
    }

    /**
     * Logs a parameter error, goes through the shared teardown and returns null, so the field
     * stays null. If indexes 1 and 2 still run, they stop in validateAndGetReactInstanceManager.
     */
    private MRNInstance processStage1( ExecutionContext executionContext) {
        com.facebook.common.logging.FLog.n(TAG, "processStage1 参数异常 preloadContext 或者 engineType 为空");
        destructMRNInstanceAndCancelTask();
        return null;
    }

    /**
     * Stage index 1: marks stage 2 as current and creates the React context. It then records 2 as
     * the last stage with -1 as current and notifies the listener with 2.
     */
    private void processStage2(MRNInstance mrnInstance) {
        com.facebook.common.logging.FLog.n(TAG, "processStage2 开始执行" + mrnInstance);
        ReactInstanceManager reactInstanceManager = validateAndGetReactInstanceManager(mrnInstance, "processStage2");
        if (reactInstanceManager == null) {
            return;
        }
        try {
            EngineSegmentStage engineSegmentStage = EngineSegmentStage.SEGMENT_ENGINE_2;
            // Set before the create call so the instance shows stage 2 in flight while it runs.
            mrnInstance.setCurrentExecuteSegmentStage(engineSegmentStage.getValue());

            reactInstanceManager.createReactContextForSplitPreEngine();

            mrnInstance.setLastAndCurrentExecuteSegmentStage(engineSegmentStage.getValue(), -1);

            MRNInstance.SegmentMiddleStageFinishedListener segmentMiddleStageFinishedListener = mrnInstance.getSegmentMiddleStageFinishedListener();
            if (segmentMiddleStageFinishedListener != null) {
                segmentMiddleStageFinishedListener.onSegmentMiddleStageFinished(mrnInstance, engineSegmentStage.getValue());
            }

            com.facebook.common.logging.FLog.n(TAG, "processStage2 执行完成");
        } catch (Exception e) {
            // Reported while the instance is still whole, since teardown destroys it next; null
            // bundle arguments make the report use the instance's own bundle.
            reportEngineSegExceptionIndicator(
                    EngineSegmentExceptionType.STAGE2_CRASH,
                    mrnInstance,
                    null,
                    null);

            destructMRNInstanceAndCancelTask();
            com.facebook.common.logging.FLog.h(TAG, " 引擎预热分段任务 执行阶段2 crash", e);
        }

    }

    /**
     * Stage index 2: marks stage 3 as current and sets up the React context. Unlike processStage2,
     * it records no last stage and does not call the listener.
     */
    private void processStage3(MRNInstance mrnInstance) {
        com.facebook.common.logging.FLog.n(TAG, "processStage3 开始执行" + mrnInstance);
        ReactInstanceManager reactInstanceManager = validateAndGetReactInstanceManager(mrnInstance, "processStage3");
        if (reactInstanceManager == null) {
            return;
        }
        try {
            mrnInstance.setCurrentExecuteSegmentStage(EngineSegmentStage.SEGMENT_ENGINE_3.getValue());

            reactInstanceManager.setupReactContextForSplitPreEngine();
        } catch (Exception e) {
            reportEngineSegExceptionIndicator(
                    EngineSegmentExceptionType.STAGE3_CRASH,
                    mrnInstance,
                    null,
                    null);

            destructMRNInstanceAndCancelTask();
            com.facebook.common.logging.FLog.h(TAG, " 引擎预热分段任务 执行阶段3 crash", e);
            // Returning here keeps the completion event from being sent after a failed setup.
            return;
        }

        // 标记任务已执行
        try {
            // Separate try, so a failed event send is only logged and the finished engine is kept.
            PreloadManager.sendEvent(getTaskId(), null);
        } catch (Exception e) {
            com.facebook.common.logging.FLog.h(TAG, "引擎预热分段任务 markAsExecuted 失败", e);
        }


        com.facebook.common.logging.FLog.n(TAG, "processStage3 执行完成");
    }

    /**
     * 引擎预热拆分异常上报
     */
    public static void reportEngineSegExceptionIndicator(EngineSegmentExceptionType exceptionType,
                                                         MRNInstance instance,
                                                         String bundleName,
                                                         String bundleVersion) {
        // Without an instance there is nothing to tag, so nothing is sent.
        if (instance == null) {
            return;
        }
        try {
            // Decimal form of the hash code, e.g. 12345 gives "12345".
            String instanceHexHashcode = String.valueOf(instance.hashCode());
            String engineType = instance.engineType.name();
            String realBundleName;
            String realBundleVersion;
            MRNBundle mrnBundle = instance.bundle;
            // The instance bundle is used only when both arguments are empty; e.g. bundleName "a"
            // with a null version reports "a" and "" even if the instance has a bundle.
            if (mrnBundle != null && TextUtils.isEmpty(bundleName) && TextUtils.isEmpty(bundleVersion)) {
                realBundleName = mrnBundle.name;
                realBundleVersion = mrnBundle.version;
            } else {
                realBundleName = bundleName;
                realBundleVersion = bundleVersion;
            }
            // Null values become empty strings before tagging.
            if (realBundleName == null) {
                realBundleName = "";
            }
            if (realBundleVersion == null) {
                realBundleVersion = "";
            }

            // Counts one occurrence, value 1.0, under mrnEngineSegException, with errorType
            // holding the enum code.
            MRNDashboard.newInstance()
                    .appendTag("instanceHashCode", instanceHexHashcode)
                    .appendTag("engineType", engineType)
                    .appendTag("bundleName", realBundleName)
                    .appendTag("bundleVersion", realBundleVersion)
                    .appendTag("errorType", String.valueOf(exceptionType.getCode()))
                    .senKVOnSubThread("mrnEngineSegException", 1.0f);
        } catch (Exception e) {
            // A failure while building or sending is only logged, so the report never throws into
            // a stage's catch block.
            com.facebook.common.logging.FLog.h(TAG, "reportEngineSegExceptionIndicator 失败", e);
        }
    }

    /**
     * Returns null, and so stops the calling stage, in three cases. A missing instance or missing
     * React manager tears down and cancels, while an interrupt request on the instance only
     * cancels and leaves the engine alive.
     */
    @Nullable
    private ReactInstanceManager validateAndGetReactInstanceManager(MRNInstance mrnInstance, String stageName) {
        if (mrnInstance == null) {
            com.facebook.common.logging.FLog.n(TAG, stageName + " 参数异常 mrnInstance 为空");
            destructMRNInstanceAndCancelTask();
            return null;
        }

        ReactInstanceManager reactInstanceManager = mrnInstance.getReactInstanceManager();
        if (reactInstanceManager == null) {
            com.facebook.common.logging.FLog.n(TAG, stageName + " 参数异常 reactInstanceManager 为空");
            destructMRNInstanceAndCancelTask();
            return null;
        }

        if (mrnInstance.getShouldInterruptSegmentTask()) {
            com.facebook.common.logging.FLog.n(TAG, stageName + " 分段预热不应该继续执行，直接返回");
            // Plain cancel: the instance is kept, unlike in the two null cases above.
            cancelTask();
            return null;
        }
        return reactInstanceManager;
    }

    /**
     * 返回实现的真实总阶段数
     *
     * @return 当前分段任务的总阶段数
     */
    @Override
    public int getTaskStageCount() {
        // 3, matching the case indexes 0 to 2 in executeTaskForStage.
        return EngineSegmentStage.SEGMENT_ENGINE_3.getValue();
    }

    /**
     * 获取任务ID
     *
     * @return 任务唯一标识符
     */
    @Override
    public String getTaskId() {
        // 根据engineType的值返回对应的任务ID
        if (MRNInstance.EngineType.isEqual(mEngineType, MRNInstance.EngineType.V8)) {
            return SEGMENT_ENGINE_PRELOAD_TASK_ID_V8;
        } else if (MRNInstance.EngineType.isEqual(mEngineType, MRNInstance.EngineType.QUICKJS)) {
            return SEGMENT_ENGINE_PRELOAD_TASK_ID_QUICKJS;
        }else {
            // 默认返回V8任务ID
            return SEGMENT_ENGINE_PRELOAD_TASK_ID_V8;
        }
    }

    /**
     * 是否需要在主线程执行
     *
     * @return 始终返回false
     */
    @Override
    public boolean shouldRunOnMainThread() {
        return false;
    }

    /**
     * 任务被取消时的回调
     */
    @Override
    public void onCancel() {
        // Logging only; teardown is done by destructMRNInstanceAndCancelTask before it calls
        // cancelTask.
        com.facebook.common.logging.FLog.n(TAG, "引擎预热拆分任务 onCancel, currentStage: " + getCurrentStage());
    }

    /**
     * 任务被暂停时的回调
     */
    @Override
    public void onPause() {
        // Pause and resume only log; no stage or instance state changes.
        com.facebook.common.logging.FLog.n(TAG, "引擎预热拆分任务 onPause, currentStage: " + getCurrentStage());
    }

    /**
     * 任务恢复时的回调
     */
    @Override
    public void onResume() {
        com.facebook.common.logging.FLog.n(TAG, "引擎预热拆分任务 onResume, currentStage: " + getCurrentStage());
    }

    /**
     * Public entry used by PreloadCompletionCallback to pass on the UI-thread creation result,
     * which sets the flag and releases the latch.
     */
    public static void signalUiThreadCreated(AtomicBoolean success, CountDownLatch completionLatch, boolean isCreated) {
        completeLatch(success, completionLatch, isCreated);
    }

    private void setMrnInstance(MRNInstance mrnInstance) {
        this.mrnInstance = mrnInstance;
    }
}
