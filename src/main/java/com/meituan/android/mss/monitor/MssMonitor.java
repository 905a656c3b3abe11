/*
 * Sends upload and authorization metrics through static state shared by all callers. init stores
 * the application context, appId and unionId are public static fields, and the page-view reporter
 * is created lazily on first use. The metric methods read context when they run, so init should
 * come first.
 */
package com.meituan.android.mss.monitor;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dianping.monitor.RequestMonitor;
import com.dianping.monitor.impl.MetricMonitor;
import com.meituan.android.mss.MssConstants;
import com.meituan.android.mss.utils.UrlUtils;

import dianping.com.nvlinker.AppIdentity;

import java.util.Collections;

public final class MssMonitor {
    public static int appId;
    public static String unionId;
    /**
     * Holds only the application context, set by the first init call; later init calls are
     * ignored.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static RequestMonitor reporter;

    /**
     * 上报 S3权限_获取时长
     *
     * @param bizId    业务ID
     * @param mode     授权方式
     * @param duration 接口耗时
     */
    public static void reportS3AuthTime(String bizId, String mode, long duration) {
        // A new MetricMonitor is made for each report; appId is whatever is stored now, 0 if
        // nothing has set it yet.
        MetricMonitor report = new MetricMonitor(387, context);
        report.addTag("appId", String.valueOf(appId));
        // 业务线标识
        report.addTag("bizId", bizId);
        // 授权方式
        report.addTag("authMode", mode);

        // Casting to float keeps exact millisecond values only up to 2^24; larger durations are
        // rounded.
        report.addValues("s3_get_auth_time", Collections.singletonList((float) duration));
        // send
        report.send();
    }

    /**
     * 统计 page_views
     *
     * @param bizId    业务ID
     */
    public static void reportPageView(String bizId, int fileSize, int total, int current) {
        // On the first call, appId is filled from AppIdentity if it is not positive and unionId if
        // it is empty. The reporter is then built with the current context and reused afterwards,
        // so a later init never reaches it.
        if (reporter == null) {
            if (appId <= 0) {
                appId = AppIdentity.getAppId();
            }
            if (UrlUtils.isEmpty(unionId)) {
                unionId = AppIdentity.getUnionId();
            }
            reporter = new UrlPathMonitorReporter(context, appId);
        }

        reporter.pv4(0, bizId, 0, 0, fileSize, total, 0, current,
                "", "", MssConstants.MONITOR_TAG);
    }

    public static void init(Context context) {
        if (MssMonitor.context == null) {
            MssMonitor.context = context.getApplicationContext();
        }
    }

    /**
     * 统计 uploadType
     *
     * @param bizId        业务ID
     * @param uploadType   上传类型
     * @param code         错误码
     * @param fileSize     文件大小
     * @param responseTime 响应时间
     */
    public static void reportS3Upload(String bizId, String uploadType, String code, long fileSize, long responseTime) {
        MetricMonitor report = new MetricMonitor(387, context);
        report.addTag("appId", String.valueOf(appId));
        // 业务线标识
        report.addTag("bizId", bizId);
        // 上传类型
        report.addTag("uploadType", uploadType);
        // 错误码
        report.addTag("code", code);
        // 网络通道
        report.addTag("networkTunnel", "NativeTunnel");

        // 文件大小
        report.addValues("s3_upload_file_size", Collections.singletonList((float) fileSize));
        // 响应时间
        report.addValues("s3_upload_response_time", Collections.singletonList((float) responseTime));
        // send
        report.send();
    }

    /**
     * 分片上传
     *
     * @param bizId        业务ID
     * @param code         错误码
     * @param fileSize     文件大小
     * @param responseTime 响应时间
     */
    public static void reportS3MultiUpload(String bizId, String code, long fileSize, long responseTime) {
        // A multipart upload is reported as an ordinary upload with uploadType "s3_multi_upload".
        reportS3Upload(bizId, "s3_multi_upload", code, fileSize, responseTime);
    }
}
