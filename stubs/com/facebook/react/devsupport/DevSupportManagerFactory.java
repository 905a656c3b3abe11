/*
 * Stand-in for React Native (not served): names the dev support class the fork creates, and creates it by that
 * name as React Native's builder does; a name that this build does not hold gives no dev support.
 */
package com.facebook.react.devsupport;

import android.content.Context;

import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.packagerconnection.RequestHandler;

import java.util.Map;

public class DevSupportManagerFactory {
    public static String DEVSUPPORT_IMPL_CLASS = "BridgeDevSupportManager";

    public static DevSupportManager create(Context applicationContext, ReactInstanceManagerDevHelper helper,
            String packagerPathForJSBundleName, boolean enableOnCreate, int minNumShakes) {
        try {
            return (DevSupportManager) Class.forName(DevSupportManagerFactory.class.getPackage().getName() + "." + DEVSUPPORT_IMPL_CLASS)
                    .getConstructor(Context.class, ReactInstanceManagerDevHelper.class, String.class, boolean.class,
                            RedBoxHandler.class, DevBundleDownloadListener.class, int.class, Map.class)
                    .newInstance(applicationContext, helper, packagerPathForJSBundleName, enableOnCreate, null, null, minNumShakes, null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
