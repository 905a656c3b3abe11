package com.sankuai.android.share.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.aidata.lightblue.ILightBlue;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Reads the user's group share page views ("group_share_pv") from the on-device AI data SDK that
 * the host hands in, once that SDK is ready, and tells the caller on the main thread.
 */
public final class ShareFeatureHelper {
    final Handler handler = new Handler(Looper.getMainLooper());
    /** The last value read; a failed read leaves it as it was. */
    String groupSharePv;
    /** Callbacks waiting for the SDK, one per fetch, in the order the fetches were made. */
    private final Queue<ShareCompleteCallback> waiting = new ConcurrentLinkedQueue<>();

    /** Told once a read has ended, whether or not it found a value. */
    public interface ShareCompleteCallback {
        int DEFAULT = 0;

        void onComplete();
    }

    public void fetchGroupSharePv(Context context, ILightBlue lightBlue, ShareCompleteCallback callback) {
        waiting.offer(callback != null ? callback : EmptyCompleteListener.INSTANCE);
        lightBlue.addInitCompleteListener(new LightBlueInitListener(this, context, lightBlue));
    }

    public String getGroupSharePv() {
        return groupSharePv;
    }

    static void onLightBlueInitComplete(ShareFeatureHelper owner, Context context, ILightBlue lightBlue) {
        ShareCompleteCallback next = owner.waiting.poll();
        lightBlue.getFeature("group_share_pv", new GroupSharePvListener(owner, next != null ? next : EmptyCompleteListener.INSTANCE));
    }
}
