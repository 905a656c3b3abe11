/*
 * Base for one inspection task that owns a native detector handle and turns its raw output into a
 * MultiInspectResult. loadModel stores the model path, calls createNativeHandle and reports how
 * long loading took. setInput copies a frame into a reusable cache. inspect runs runDetection only
 * while the handle is nonzero, then always passes the algorithm list and the possibly null result
 * to the mapper. release frees the handle, so later inspect calls skip detection and map a null
 * result.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import androidx.annotation.NonNull;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.AlgorithmConfig;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.tools.Analytics;

import java.util.List;

public abstract class AbsInspectTask<RESULT> {
    protected int type;
    /**
     * Zero means no native object exists, and inspect then skips runDetection.
     */
    protected volatile long nativeHandle;  // cpp侧的地址
    protected String modelPath; // 模型文件路径
    protected List<LocalAlgorithm> algorithms; // 待执行的算法
    protected List<AlgorithmConfig> algorithmConfigs; // 算法的执行参数
    protected InspectInput input;
    /**
     * input.image points at this cache's single image, so each setInput overwrites the previous
     * frame in place instead of allocating a new one.
     */
    private final RawImageCache imageCache; // 图片数据缓存
    /**
     * Volatile so isInspecting on another thread sees the flag set around detection and mapping.
     */
    private volatile boolean inspecting; // true - 算法正在执行
    private final ResultMapper<RESULT> resultMapper;

    protected AbsInspectTask(int type, @NonNull ResultMapper<RESULT> resultMapper) {
        this.type = type;
        this.resultMapper = resultMapper;
        this.imageCache = new RawImageCache();
        this.input = new InspectInput();
    }

    public final void release() {
        CodeLogUtils.logInfo("AbsInspectTask", "release handle");
        releaseNativeHandle();
        // Cleared here as well, so later inspect calls skip detection even if a subclass's
        // releaseNativeHandle leaves the field set.
        nativeHandle = 0;
        input = null;
    }

    public final MultiInspectResult inspect() {
        CodeLogUtils.logInfo("AbsInspectTask", "start to inspect");
        inspecting = true;
        RESULT result = null;
        // With no handle (not loaded, load failed or released), result stays null;
        // DetectResultMapper turns that into code -1.
        if (nativeHandle != 0) {
            result = runDetection();
        }
        MultiInspectResult resultMap = resultMapper.map(algorithms, result);
        // The mapper does not know the task type, so the task sets it on every result.
        resultMap.type = type;
        inspecting = false;
        CodeLogUtils.logInfo("AbsInspectTask", "finish to inspect");
        return resultMap;
    }

    public final boolean isInspecting() {
        return inspecting;
    }

    public final void setAlgorithms(List algorithmIds) {
        this.algorithms = algorithmIds;
        // Changing the algorithm list drops any configs, and runDetection passes them to native
        // code as they are.
        this.algorithmConfigs = null;
    }

    public final void setInput(InspectInput inspectInput) {
        // The pixel data is copied, so the caller may reuse its frame buffer afterwards; only
        // image and cropRect are taken from the argument.
        imageCache.copyFrom(inspectInput.image);
        input.image = imageCache.getImage();
        input.cropRect = inspectInput.cropRect;
    }

    public final void loadModel(String modelPath) {
        this.modelPath = modelPath;
        long timeStart = System.currentTimeMillis();
        nativeHandle = createNativeHandle();
        long timeCost = System.currentTimeMillis() - timeStart;
        // A nonzero handle counts as a successful load and selects which duration metric name is
        // reported.
        boolean loadSuccess = nativeHandle != 0;
        String ttCode = loadSuccess ? "cardscanner_model_loadsuccess_cost" : "cardscanner_model_loadfailed_cost";
        Analytics.getInstance().reportDuration(ttCode, timeCost);
        CodeLogUtils.logInfo("AbsInspectTask", "initNative loadmodel costTime " + timeCost + " ,success:" + loadSuccess);
    }

    protected abstract long createNativeHandle();

    protected abstract void releaseNativeHandle();

    protected abstract RESULT runDetection();

}
