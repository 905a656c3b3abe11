package com.meituan.android.privacy.aop;

/**
 * Marks the span of an onActivityResult call (of an activity, a support fragment or an androidx
 * fragment) on the calling thread, so privacy code can tell that a result the user just picked is
 * being handled.
 */
public class ActivityResultAOP {
    private static final ThreadLocal<int[]> sDepth = new ThreadLocal<int[]>() {
        @Override
        protected int[] initialValue() {
            return new int[1];
        }
    };

    public static boolean isInActivityResult() {
        return sDepth.get()[0] > 0;
    }

    private static void enter() {
        sDepth.get()[0]++;
    }

    private static void exit() {
        int[] depth = sDepth.get();
        if (depth[0] > 0) {
            depth[0]--;
        }
    }

    public static void beforeOnActivityResultActivity() {
        enter();
    }

    public static void afterOnActivityResultActivity() {
        exit();
    }

    public static void beforeOnActivityResultFragmentV4() {
        enter();
    }

    public static void afterOnActivityResultFragmentV4() {
        exit();
    }

    public static void beforeOnActivityResultFragmentX() {
        enter();
    }

    public static void afterOnActivityResultFragmentX() {
        exit();
    }
}
