/*
 * Preload counterpart of PackageLoadReporter, reusing withReport with preload metric keys; create
 * supplies empty CommonTags rather than an engine's.
 */
package com.meituan.msc.modules.update;

import com.meituan.msc.common.report.DurationRecord;
import com.meituan.msc.modules.apploader.events.AppLoadEvent;
import com.meituan.msc.modules.reporter.CommonTags;

/**
 * 代码包预下载的上报
 */
public class PackagePreLoadReporter extends PackageLoadReporter {

    public PackagePreLoadReporter(CommonTags tags) {
        super(tags);
    }

    public static PackagePreLoadReporter create() {
        return new PackagePreLoadReporter(new CommonTags());
    }

    public void reportPreloadDuration(PackageReport report, long duration) {
        withReport("msc.package.preload.duration", report).setDuration(duration).send();
    }

    public void reportPreloadSuccess(PackageReport report) {
        withReport("msc.package.preload.success.rate", report).value(1).send();
    }

    /**
     * Tags only the error code (-1 for a null error), not the message, and shares the success key
     * with value 0.
     */
    public void reportPreloadFailed(PackageReport report, AppLoadEvent error) {
        DurationRecord record = withReport("msc.package.preload.success.rate", report);
        record.tag("errorCode", error != null ? error.getErrorCode() : -1);
        record.value(0).send();
    }
}
