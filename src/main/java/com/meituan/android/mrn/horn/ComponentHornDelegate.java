/*
 * Holds the process-wide component config, which starts as the default singleton. The setter
 * rejects null, so getHornConfig never returns null.
 */
package com.meituan.android.mrn.horn;

public class ComponentHornDelegate {

    private static IComponentHornConfigInterface sHornConfig = DefaultComponentHornDelegate.getInstance();

    public static void setComponentHornDelegate(IComponentHornConfigInterface delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException();
        }
        sHornConfig = delegate;
    }

    public static IComponentHornConfigInterface getHornConfig() {
        return sHornConfig;
    }
}
