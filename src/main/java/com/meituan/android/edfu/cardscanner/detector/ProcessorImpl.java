/*
 * Drives card inspection and recognition for one document type on Jarvis executor threads. inspect
 * checks for a local model, lazily creates the inspector, then picks a task by libraryState and
 * modelState: LoadingInspectTask loads the native library and model and then inspects,
 * PreparedInspectTask inspects directly, and a recorded failure reports -1. recognize runs a
 * lazily created RecognizeTask that has this object as its callback, and onResult forwards to the
 * caller's callback. release and switchType mark the instance released under stateLock, so queued
 * tasks report 1007 instead of inspecting.
 */
package com.meituan.android.edfu.cardscanner.detector;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.dianping.monitor.ModelTypeUtils;
import com.dianping.nvnetwork.tnold.secure.NativeResourceLoader;
import com.dianping.titansmodel.TitansUtils;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.inspect.AbsInspectTask;
import com.meituan.android.edfu.cardscanner.inspect.InspectInput;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectCallback;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeTask;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.sankuai.android.jarvis.Jarvis;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class ProcessorImpl implements RecognizeCallback {
    private AbsInspectTask<?> inspector;

    private RecognizeTask recognizeTask;
    private RecognizeCallback callback;
    private int type;

    /**
     * Held while the inspector is used or replaced, so release and switchType cannot run in the
     * middle of an inspection.
     */
    private final ReentrantLock stateLock;
    // 0: not loaded yet, 1: loaded, -1: load failed
    private volatile int libraryState = 0;
    /**
     * Same encoding as libraryState. Both states are read without the lock in inspect and written
     * under it by LoadingInspectTask and switchType.
     */
    private volatile int modelState = 0;
    /**
     * Set by release and switchType; cleared only when inspect creates a new inspector.
     */
    private volatile boolean released;

    public ProcessorImpl(int type) {
        this.type = type;
        stateLock = new ReentrantLock();
    }

    @Override
    public void onResult(RecognizeResult result) {
        // Read once into a local, so a change of the field between the null check and the call
        // cannot cause a null dereference.
        RecognizeCallback recognizeCallback = callback;
        if (recognizeCallback != null) {
            recognizeCallback.onResult(result);
        }
    }

    /**
     * 受否能够推断某个文档
     *
     * @param image      : 用于推断的图片
     * @param cropRect   : 裁切区域
     * @param algorithms : 算法类型
     * @param callback   : 回调函数
     */
    public void inspect(RawImage image, Rect cropRect, @NonNull List algorithms,
                        MultiInspectCallback callback) {
        // With no local model for the current type, reports code 1 with its own message on the
        // calling thread and starts no task.
        if (!ModelTypeUtils.isLocalModelAvailable(type)) {
            MultiInspectResult result = new MultiInspectResult();
            result.code = 1;
            result.message = "local model is not available for this type!!!";
            callback.onResult(result);
            return;
        }
        InspectInput input = new InspectInput();
        input.image = image;
        input.cropRect = cropRect;
        CodeLogUtils.logInfo("ProcessorImpl", "inspect internal");
        // A new inspector starts a fresh lifecycle, so released is cleared here.
        if (inspector == null) {
            inspector = TitansUtils.createDetector(type);
            released = false;
        }
        // An inspection already in progress makes this call return without ever invoking callback.
        if (inspector.isInspecting()) {
            CodeLogUtils.logWarning("ProcessorImpl", "algorithm is already running");
            return;
        }

        // For example, 0/0 on first use loads and then inspects, 1/1 inspects directly, and
        // library 1 with model -1 reports -1 "model load failed" at once.
        if (modelState == 0 || libraryState == 0) {
            Jarvis.obtainExecutor().execute(new LoadingInspectTask(input, algorithms, callback));
        } else {
            if (modelState == 1 && libraryState == 1) {
                Jarvis.obtainExecutor().execute(new PreparedInspectTask(input, algorithms, callback));
            } else if (modelState == -1 || libraryState == -1) {
                MultiInspectResult result = new MultiInspectResult();
                result.code = -1;
                result.message = ErrorMessages.getMessage(-1);
                callback.onResult(result);
            }
        }
    }

    /**
     * 识别图片
     *
     * @param bitmap   : 识别的图片
     * @param callback : 结果回调
     */
    public void recognize(Bitmap bitmap, RecognizeCallback callback) {
        this.callback = callback;
        // Created once per type with this object as its callback; switchType drops it, so the next
        // call creates one for the new type.
        if (recognizeTask == null) {
            recognizeTask = (RecognizeTask) com.cmic.sso.sdk.e.RecognizeTaskFactory.create(type, this);
        }
        // A running task makes the call return without starting another one.
        if (recognizeTask.isRunning()) {
            CodeLogUtils.logWarning("ProcessorImpl", "recognize is already running");
            return;
        }
        recognizeTask.setBitmap(bitmap);
        Jarvis.obtainExecutor().execute(recognizeTask);
    }

    public void release() {
        CodeLogUtils.logInfo("ProcessorImpl", "release");
        // Taking the lock waits for any inspection in progress to finish before the inspector and
        // recognize task are released.
        stateLock.lock();
        if (inspector != null) {
            inspector.release();
        }
        if (recognizeTask != null) {
            recognizeTask.release();
        }
        released = true;
        stateLock.unlock();
    }

    public void switchType(int type) {
        CodeLogUtils.logInfo("ProcessorImpl", "switchType:" + type);
        stateLock.lock();
        // Unlike release, this drops the inspector and recognize task, so the next calls create
        // ones for the new type, and a running LoadingInspectTask sees that its owner is no longer
        // current.
        if (inspector != null) {
            inspector.release();
            inspector = null;
        }
        if (recognizeTask != null) {
            recognizeTask.release();
            recognizeTask = null;
        }
        // Resetting both states to 0 makes the next inspect load the library and the new type's
        // model again.
        this.modelState = 0;
        this.libraryState = 0;
        this.type = type;
        released = true;
        stateLock.unlock();
    }

    /**
     * Reports code 1007, whose table message is "user cancel", to tasks that find the instance
     * released or switched.
     */
    static void notifyReleased(ProcessorImpl impl, MultiInspectCallback callback) {
        MultiInspectResult result = new MultiInspectResult();
        result.code = 1007;
        result.message = ErrorMessages.getMessage(result.code);
        callback.onResult(result);
    }

    private final class PreparedInspectTask implements Runnable {

        private final MultiInspectCallback callback;
        private final InspectInput input;
        private final List algorithms;

        PreparedInspectTask(InspectInput input, List algorithms,
                            MultiInspectCallback callback) {
            this.callback = callback;
            // Input and algorithms go to the shared inspector in run, under the lock.
            this.input = input;
            this.algorithms = algorithms;
        }

        @Override
        public void run() {
            // The released check and the inspection happen under one lock hold, so release cannot
            // free the inspector between them.
            stateLock.lock();
            if (released) {
                CodeLogUtils.logWarning("ProcessorImpl", "instance released 1");
                notifyReleased(ProcessorImpl.this, callback);
                stateLock.unlock();
                return;
            }
            inspector.setInput(input);
            inspector.setAlgorithms(algorithms);
            MultiInspectResult inspectResult = inspector.inspect();
            // Unlocking before the callback keeps release and switchType from waiting on callback
            // code.
            stateLock.unlock();
            if (callback != null) {
                callback.onResult(inspectResult);
            }
        }
    }

    private final class LoadingInspectTask implements Runnable {

        private final InspectInput inspectInput;
        private final MultiInspectCallback callback;
        /**
         * The inspector that was current when the task was queued; run compares it with the field
         * to detect a switchType that happened in between.
         */
        private final AbsInspectTask<?> owner;
        private String modelKey;

        LoadingInspectTask(InspectInput input, List algorithms,
                           MultiInspectCallback callback) {
            this.inspectInput = input;
            inspector.setAlgorithms(algorithms);
            this.callback = callback;
            this.owner = inspector;
        }

        @Override
        public void run() {
            int type1 = type;
            // Loading happens before the lock is taken, so slow library or model loading does not
            // block release or switchType. An empty or null model path counts as failure.
            int library = NativeResourceLoader.loadLibrary() ? 1 : -1;
            String outputPath = NativeResourceLoader.loadModel(ModelTypeUtils.getModelName(type1));
            int model = TextUtils.isEmpty(outputPath) ? -1 : 1;
            stateLock.lock();
            // If released or switched while loading, the result is 1007 and neither the states nor
            // the inspector are touched.
            if (released || inspector != owner) {
                CodeLogUtils.logWarning("ProcessorImpl", "instance released 2");
                notifyReleased(ProcessorImpl.this, callback);
                stateLock.unlock();
                return;
            }
            // Both outcomes are stored, so later inspect calls take the prepared path on success
            // or report -1 at once on failure, without loading again.
            libraryState = library;
            modelState = model;
            if (libraryState == 1 && modelState == 1) {
                modelKey = outputPath;
                CodeLogUtils.logInfo("BlockTaskInvoker", "library and model load success");
                // The model must be loaded into the inspector before its first inspection; later
                // PreparedInspectTask runs rely on this.
                inspector.loadModel(modelKey);
                inspector.setInput(inspectInput);
                MultiInspectResult inspectResult = inspector.inspect();
                stateLock.unlock();
                if (callback != null) {
                    callback.onResult(inspectResult);
                }
            } else {
                stateLock.unlock();
                CodeLogUtils.logInfo("BlockTaskInvoker", "library and model load failed");
                MultiInspectResult result = new MultiInspectResult();
                result.code = -1;
                result.message = ErrorMessages.getMessage(-1);
                callback.onResult(result);
            }
        }
    }
}
