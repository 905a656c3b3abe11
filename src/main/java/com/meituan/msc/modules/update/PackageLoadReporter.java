/*
 * Sends package-load metrics through the inherited record mechanism: withReport opens a record for
 * a metric key and tags it with a PackageReport's identity fields, and each report method adds a
 * duration or a 1/0 value before sending. The nested InvalidPackageReporter is a shared instance
 * that counts unusable local packages.
 */
package com.meituan.msc.modules.update;

import com.meituan.msc.common.report.DurationRecord;
import com.meituan.msc.modules.apploader.events.AppLoadEvent;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.CommonTags;
import com.meituan.msc.modules.reporter.PageReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

/**
 * 代码包加载的耗时、成功与失败上报
 */
public class PackageLoadReporter extends PageReporter {

    protected PackageLoadReporter(CommonTags tags) {
        super(tags);
    }

    public static PackageLoadReporter create(MSCEngine engine) {
        return new PackageLoadReporter(CommonTags.from(engine));
    }

    /**
     * A null report yields an untagged record; loadPhaseData and resource are never tagged.
     */
    protected DurationRecord withReport(String key, PackageReport report) {
        DurationRecord record = record(key);
        if (report != null) {
            record.tag("appId", report.appId);
            record.tag("packageName", report.packageName);
            record.tag("packageType", report.packageType);
            record.tag("version", report.version);
            record.tag("sourceFrom", report.sourceFrom);
            record.tag("loadType", report.loadType);
            record.tag("runtimeSource", report.runtimeSource);
        }
        return record;
    }

    public void reportLoadDuration(PackageReport report, long duration) {
        withReport("msc.package.load.duration", report).setDuration(duration).send();
    }

    /**
     * Success and failure share one metric key and differ only by value, 1 or 0.
     */
    public void reportLoadSuccess(PackageReport report) {
        withReport("msc.package.load.success.rate", report).value(1).send();
    }

    public void reportLoadFailed(PackageReport report, AppLoadEvent error) {
        DurationRecord record = withReport("msc.package.load.success.rate", report);
        // A null error is tagged with code -1 and a null message rather than failing.
        record.tag("errorCode", error != null ? error.getErrorCode() : -1);
        record.tag("errorMessage", error != null ? error.getMessage() : null);
        record.value(0).send();
    }

    public void reportLoadFail(PackageReport report, AppLoadEvent error) {
        reportLoadFailed(report, error);
    }

    /** 本地包文件缺失或缓存失效的上报 */
    public static final class InvalidPackageReporter extends PackageLoadReporter {
        private static final InvalidPackageReporter INSTANCE = new InvalidPackageReporter();

        /**
         * Uses empty CommonTags rather than an engine's tags.
         */
        private InvalidPackageReporter() {
            super(new CommonTags());
        }

        public static InvalidPackageReporter getInstance() {
            return INSTANCE;
        }

        /**
         * packageInfo must be non-null; fileExists is sent as a tag so reports with and without
         * the file on disk can be told apart.
         */
        public void report(PackageInfoWrapper packageInfo, boolean fileExists) {
            DurationRecord record = record("msc.package.invalid.count");
            record.tag("appId", packageInfo.appId);
            record.tag("packageName", packageInfo.getPackageName());
            record.tag("version", packageInfo.getVersion());
            record.tag("fileExists", fileExists);
            record.send();
        }
    }
}
