/*
 * Reacts to the "InjectBasePackage" event by detaching the loader's engine from every stored
 * launch entry, and ignores any other event name.
 */
package com.meituan.msc.modules.apploader;

final class InjectBasePackageCallback implements JarvisInternals {
    final AppLoaderImpl loader;

    public final void onInjectEvent(String event) {
        if (event.equals("InjectBasePackage")) {
            loader.launchManager.clearLaunchInfoByRuntime(loader.getEngine());
        }
    }

    InjectBasePackageCallback(AppLoaderImpl loader) {
        this.loader = loader;
    }
}
