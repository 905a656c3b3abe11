/*
 * Receives alarm callbacks from the render engine and decides on the calling thread whether each
 * alarm is worth handling. Kept alarms go to ReportHelper's executor as ReportTask objects. The
 * decision combines fixed rules (every Warning or Error, plus Tile events at Info or Error) with a
 * per-severity upload switch read from MapConfig's debug info. ReportTask then pulls the map key
 * out of the message text and formats one log line. It then writes a local warning log, sends a
 * status report keyed by specific error codes, records a special case, sends a limited generic
 * report, or sends a switch-gated report for lower severities.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.mtmap.rendersdk.LogRecord;
import com.sankuai.meituan.mapsdk.mapcore.MapCoreContextProvider;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportHelper;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

import java.util.Locale;

/**
 * 渲染报错监听
 */
public final class AlarmLogRecord extends LogRecord {

    @Override
    public final void onAlarmRecord(final int severity, final int event, final long code, final String codeString, final String message) {
        // The debug info may be absent; then only the fixed rules below decide, and isRenderModal
        // stays false, which later blocks reports for non-error severities.
        final MapConfig.MapDebugInfo debugInfo = MapConfig.getMapDebugInfo();
        boolean isRenderModal = false;
        if (debugInfo != null) {
            // The upload level packs four on/off digits, thousands down to units, for Error,
            // Warning, Info and Debug. For example 1010 gives errorVal 1, warningVal 0, infoVal 1
            // and debugVal 0, so Error and Info alarms are marked for upload. A digit other than 1
            // counts as off.
            final int uploadVals = debugInfo.getRenderUploadLevel();
            final int errorVal = uploadVals / 1000;
            final int warningVal = (uploadVals % 1000) / 100;
            final int infoVal = (uploadVals % 100) / 10;
            final int debugVal = uploadVals % 10;
            // 如果开关 errorVal=1 且是error级别报错，就要上报
            // 如果开关 warningVal=1 且是warning级别报错，就要上报
            // 如果开关 infoVal=1 且是info级别报错，就要上报
            // 如果开关 debugVal=1 且是debug级别报错，就要上报
            isRenderModal = (errorVal == 1 && severity == EventSeverity.Error.ordinal()) ||
                    (warningVal == 1 && severity == EventSeverity.Warning.ordinal()) ||
                    (infoVal == 1 && severity == EventSeverity.Info.ordinal()) ||
                    (debugVal == 1 && severity == EventSeverity.Debug.ordinal());
        }
        // severity是日志级别
        final boolean isEventInfo = (event == Event.Tile.ordinal() && (severity == EventSeverity.Info.ordinal() || severity == EventSeverity.Error.ordinal()));
        final boolean isEventWarningOrError = (severity == EventSeverity.Warning.ordinal() || severity == EventSeverity.Error.ordinal());
        // An alarm passing any of the three tests is queued. Building the message and reporting
        // then run off the callback thread.
        if (isEventInfo || isEventWarningOrError || isRenderModal) {
            ReportHelper.getExecutor().execute(new ReportTask(severity, event, code, codeString, message, isRenderModal));
        }
    }

    /**
     * Snapshot of one alarm plus the switch result computed in onAlarmRecord, so run() does not
     * read MapConfig again.
     */
    public static final class ReportTask implements Runnable {
        public final int severity, event;
        public final long code;
        public final String codeString;
        public final String message;
        /**
         * Result of the per-severity upload switch; only the non-Error branch of run() consults
         * it.
         */
        public final boolean shouldReport;

        public ReportTask(int severity, int event, long code, String codeString, String message, boolean shouldReport) {
            this.severity = severity;
            this.event = event;
            this.code = code;
            this.codeString = codeString;
            this.message = message;
            this.shouldReport = shouldReport;
        }

        @Override
        public final void run() {
            final Context context = MapCoreContextProvider.getContext();
            // Fallback key used when the message is null, has no marker, fails to split, or
            // carries an empty key parameter.
            String mapKey = "no_key";

            // 渲染日志 message 中 "userURLParameters]:" 之后是 URL 查询串，从中取 key 参数
            if (message != null) {
                String msgArray[] = null;
                try {
                    msgArray = message.split("userURLParameters]:");
                } catch (Throwable e) {
                    // A split failure is itself reported under code 667 with the key still no_key,
                    // and msgArray stays null so parsing is skipped.
                    mapKey = "no_key";
                    String msg = "throwable msg: " + e.getMessage() + "; render log split error content:" + message;
                    LogUtil.logWarn(msg);
                    ReportManager.report(5, MapCoreContextProvider.getContext(),
                            3, mapKey, "findMapKey",
                            667, msg);
                }
                // Only the text between the first marker and any second one is used as the query.
                // For example a tail of key=abc&x=1 yields mapKey abc, while a missing or empty
                // key parameter falls back to no_key.
                if (msgArray != null && msgArray.length >= 2) {
                    Uri build = new Uri.Builder().encodedQuery(msgArray[1]).build();
                    if (build != null) {
                        mapKey = build.getQueryParameter("key");
                        if (TextUtils.isEmpty(mapKey)) {
                            mapKey = "no_key";
                        }
                    }
                }
            }

            // severity and event index the enum values arrays, so they must be valid ordinals of
            // EventSeverity and Event.
            final String logMsg = String.format(Locale.getDefault(),
                    "severity:%s,event:%s,code:%s,codeString:%s,message:%s,renderVer:%s,mtdMapVer:%s,mapKey:%s",
                    EventSeverity.values()[severity].name(), Event.values()[event], code, codeString,
                    message, "1.1235.506", "5.1235.403", mapKey);

            // Warnings are always written to the local log, whether or not the upload switch is
            // on.
            if (severity == EventSeverity.Warning.ordinal()) {
                LogUtil.logWarn(logMsg);
            }

            // Errors bypass the upload switch. Two event/code pairs become exception-status
            // reports, and code 1700001 becomes a render-failure status for any event. Code
            // 1800001 is only recorded through ReportHelper.recordSpecial. Any other error is
            // reported only when ReportHelper.isWithinLimit allows it for this key.
            if (severity == EventSeverity.Error.ordinal()) {
                if (event == Event.General.ordinal() && code == 1500002L) {
                    ReportManager.reportWithStatus(6, context,
                            3, mapKey, "onAlarmRecord",
                            3003L, logMsg,
                            "MTMapAndroidMapsExceptionStatus", 1.0f);
                } else if (event == Event.Style.ordinal() && code == 1600001L) {
                    ReportManager.reportWithStatus(6, context,
                            3, mapKey, "onAlarmRecord",
                            2002L, logMsg,
                            "MTMapAndroidOverlayExceptionStatus", 1.0f);
                } else if (code == 1700001L) {
                    ReportManager.reportWithStatus(6, context,
                            3, mapKey, "onAlarmRecord",
                            code, logMsg, "MTMapRenderFailureStatus", 1.0f);
                } else if (code == 1800001L) {
                    ReportHelper.recordSpecial(mapKey);
                } else if (ReportHelper.isWithinLimit(mapKey, 100000L)) {
                    ReportManager.reportWithStatus(6, context,
                            3, mapKey, "onAlarmRecord",
                            code, logMsg, null, 1.0f);
                }
            } else {
                // Non-error alarms reach ReportManager only when the switch for their severity was
                // on; a Tile Info alarm queued by the fixed rule ends here without output
                // otherwise.
                if (shouldReport) {
                    // Maps the enum severity onto android.util.Log priorities, defaulting to INFO.
                    int priority = Log.INFO;
                    if (severity == EventSeverity.Debug.ordinal()) {
                        priority = Log.DEBUG;
                    } else if (severity == EventSeverity.Warning.ordinal()) {
                        priority = Log.WARN;
                    } else if (severity == EventSeverity.Error.ordinal()) {
                        priority = Log.ERROR;
                    }
                    // The (int) cast keeps only the low 32 bits of the long alarm code.
                    ReportManager.report(priority, context, 3, mapKey,
                            "onAlarmRecord", (int) code, logMsg);
                }
            }
        }
    }

    /**
     * Plain records are ignored; only alarm callbacks are processed.
     */
    @Override
    public final void onRecord(int severity, int event, long code, String codeString) {

    }
}
