/* Stand-in for React Native (not served): names the dev support class the fork creates. */
package com.facebook.react.devsupport;

public class DevSupportManagerFactory {
    public static String DEVSUPPORT_IMPL_CLASS = "BridgeDevSupportManager";
}
