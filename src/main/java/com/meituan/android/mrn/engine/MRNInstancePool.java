package com.meituan.android.mrn.engine;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Engines created ahead of time (split engine pre-creation), ready for the next page.
 */
public class MRNInstancePool {
    private static final MRNInstancePool POOL = new MRNInstancePool();

    private final Queue<MRNInstance> mQueue = new ConcurrentLinkedQueue<>();

    public static MRNInstancePool getPool() {
        return POOL;
    }

    public Queue<MRNInstance> getQueue() {
        return mQueue;
    }

    public void offer(MRNInstance instance) {
        if (instance != null && !mQueue.contains(instance)) {
            mQueue.offer(instance);
        }
    }

    /** A pooled engine of the type, taken out of the pool; null when none. */
    public MRNInstance poll(MRNInstance.EngineType engineType) {
        for (MRNInstance instance : mQueue) {
            if (instance.engineType == engineType && instance.instanceState == MRNInstanceState.READY && mQueue.remove(instance)) {
                return instance;
            }
        }
        return null;
    }

    /**
     * Told when a stage of a pre-created engine finished: stage 0 means it was torn down (it leaves the pool),
     * a later stage means it is ready (it joins the pool).
     */
    public static void handleSegmentFinished(MRNInstancePool pool, MRNInstance instance, int stage) {
        if (stage <= 0) {
            pool.mQueue.remove(instance);
        } else {
            instance.instanceState = MRNInstanceState.READY;
            pool.offer(instance);
        }
    }
}
