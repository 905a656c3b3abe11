/*
 * Receives the result of PackageManager.fetchBasePackage: onSuccess is passed the chosen
 * DDResource, and onFail a reason with a LoadErrorEvent.
 */
package com.meituan.msc.modules.update.pkg;

import com.meituan.msc.modules.apploader.events.LoadErrorEvent;

public interface LatestBasePackageCallback {
    void onSuccess(Object o);

    void onFail(String s, LoadErrorEvent loadErrorEvent);
}
