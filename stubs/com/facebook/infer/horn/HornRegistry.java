/* Stand-in for the React Native fork's annotation-check switch registry (not served). */
package com.facebook.infer.horn;

public final class HornRegistry {
    private static volatile JarvisInternals sDelegate;

    private HornRegistry() {
    }

    public static void setDelegate(JarvisInternals delegate) {
        sDelegate = delegate;
    }

    public static JarvisInternals getDelegate() {
        return sDelegate;
    }

    /** Whether a failed annotation check throws; false until the host sets a delegate. */
    public static boolean enableThrowException() {
        JarvisInternals delegate = sDelegate;
        return delegate != null && delegate.enableThrowException();
    }
}
