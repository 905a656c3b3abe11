/*
 * Each named app id starts its own asynchronous meta-info fetch, so preDownload returns at once
 * and the package loads follow on fetch threads. Success results from the loader come back through
 * PreloadResultCallback, built on the matching entry. A failed meta-info fetch is reported to
 * listeners with no entry. Every notification goes through listeners(), which yields an empty list
 * while result notification is switched off, and then nothing is delivered.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.MetaInfoCallback;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDResource;
import com.sankuai.meituan.ipredownload.IPreDownload;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;
import java.util.Map;

/**
 * Pre-downloads mini-program packages: for each named app id it fetches the meta info and loads
 * the package of the listed version through the "msc" resource loader. The outcome goes to the
 * registered {@link IMSCPreDownloadResultListener}s (when the Horn switch allows it).
 */
public class MSCAdaptorPreload implements IPreDownload {

    static final String LOADER_BUSINESS = "msc";

    @Override
    public void preDownload(String business, String scene, List<String> names, Map<String, String> extras) {
        // A null list means there is nothing to fetch, and no listener is told.
        if (names == null) {
            return;
        }
        for (final String appId : names) {
            // This callback runs later on MetaInfoFetcher's fetch thread; appId is captured per
            // loop iteration, so each callback matches the right id.
            MetaInfoFetcher.fetchMetaInfo(appId, new MetaInfoCallback() {
                @Override
                public void onSuccess(MSCMetaInfo metaInfo) {
                    List<MSCAppMetaInfo> apps = metaInfo == null ? null : metaInfo.getMscApps();
                    if (apps == null) {
                        return;
                    }
                    for (MSCAppMetaInfo app : apps) {
                        // Only entries whose id equals the requested one and that are not offline
                        // are loaded; two matching entries would start two loads.
                        if (appId.equals(app.getAppId()) && !app.isOffline()) {
                            // The loader is asked for the resource by app id, network first; the
                            // matching entry reaches the outcome through PreloadResultCallback.
                            DDLoaderFactory.getLoader(LOADER_BUSINESS).loadResource(appId, DDLoadStrategy.NET_FIRST, null,
                                    new PreloadResultCallback(app));
                        }
                    }
                }

                @Override
                public void onFail(LoadException error) {
                    // No entry was read, so listeners get null meta info along with the error.
                    onPreloadFail(null, error);
                }
            });
        }
    }

    static void onPreloadSuccess(MSCAppMetaInfo metaInfo, DDResource resource) {
        // listeners() is called for every notification, so the switch is read again each time.
        for (IMSCPreDownloadResultListener listener : listeners()) {
            listener.onPreDownloadSuccess(metaInfo, resource);
        }
    }

    static void onPreloadFail(MSCAppMetaInfo metaInfo, Exception error) {
        for (IMSCPreDownloadResultListener listener : listeners()) {
            listener.onPreDownloadFail(metaInfo, error);
        }
    }

    private static List<IMSCPreDownloadResultListener> listeners() {
        if (!AdaptorConfig.isNotifyPreDownloadResultEnabled()) {
            return java.util.Collections.emptyList();
        }
        // A null result from the ServiceLoader becomes an empty list, so callers can always
        // iterate.
        List<IMSCPreDownloadResultListener> list = ServiceLoader.loadServices(IMSCPreDownloadResultListener.class, null);
        return list == null ? java.util.Collections.<IMSCPreDownloadResultListener>emptyList() : list;
    }
}
