/*
 * Runs an idempotent start/resume/pause/stop state machine over two flags and calls the matching
 * protected hook on each real transition. start sets the started flag, calls onStart and then
 * resume; stop pauses first, clears the started flag and then calls onStop. resume does nothing
 * unless the worker is started, and repeating any operation is a no-op. Errors go to a replaceable
 * listener that prints the stack trace by default.
 */
package com.meituan.android.mrn.debug.logcollect;

import androidx.annotation.CallSuper;

/**
 * 异步任务的抽象基类。
 * 保证任务的开始、暂停、继续、停止操作幂等，任何的操作都必须满足：
 * <ul>
 * <li>start 与 stop 必须成对出现。</li>
 * <li>pasue 与 resume 必须成对出现。</li>
 * <li>start pasue resume stop 的生命周期按此顺序进行。</li>
 * <li>非 onStart 与 onStop 生命周期内的操作无效，onPause 与 onResume 同理</li>
 * </ul>
 */
public abstract class BaseWorker implements IWorker {
    public interface OnErrorListener {
        void onError(Throwable t);
    }

    private static class DefaultOnErrorListener implements OnErrorListener {
        @Override
        public void onError(Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * True between a resume that took effect and the next pause; isWorking additionally requires
     * mIsStarted.
     */
    private boolean mIsWorking = false;
    private boolean mIsStarted = false;
    private OnErrorListener mOnErrorListener = new DefaultOnErrorListener();

    @CallSuper
    protected void onError(Throwable t) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(t);
        }
    }

    // onStart 启动 --> onResume 启动 --> onPause 停止 --> onStop 停止。
    @CallSuper
    protected void onStart() {
    }

    @CallSuper
    protected void onStop() {
    }

    @CallSuper
    protected void onResume() {
    }

    @CallSuper
    protected void onPause() {
    }

    @CallSuper
    @Override
    public synchronized void pause() {
        if (!mIsWorking) {
            return;
        }
        mIsWorking = false;
        onPause();
    }

    @CallSuper
    @Override
    public synchronized void resume() {
        // Example: a resume before start, or a second resume, returns here without calling
        // onResume.
        if (!mIsStarted || mIsWorking) {
            return;
        }
        mIsWorking = true;
        onResume();
    }

    @CallSuper
    @Override
    public synchronized void start() {
        if (mIsStarted) {
            return;
        }
        mIsStarted = true;

        onStart();
        resume();
    }

    @CallSuper
    @Override
    public synchronized void stop() {
        if (!mIsStarted) {
            return;
        }
        // Catching here ensures the started flag is still cleared and onStop still runs even if an
        // onPause override throws.
        try {
            pause();
        } catch (Throwable t) {
            onError(t);
        }
        mIsStarted = false;

        onStop();
    }

    @CallSuper
    @Override
    public boolean isStarted() {
        return mIsStarted;
    }

    @CallSuper
    @Override
    public boolean isWorking() {
        return mIsStarted && mIsWorking;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        // A null argument is ignored, so the field keeps holding a listener.
        if (onErrorListener != null) {
            mOnErrorListener = onErrorListener;
        }
    }
}
