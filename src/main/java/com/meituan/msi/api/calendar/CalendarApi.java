/*
 * Serves three MSI calls that add a phone calendar event, add a repeating one, and remove one. An
 * add call first validates its parameters in getParamError and builds an RRULE for repeat
 * requests. It then either inserts an event row and its reminder rows through a privacy-gated
 * content resolver and returns the new event id, or opens the system calendar insert screen. A
 * remove call either deletes an event by id through the resolver, or opens the system calendar
 * view at the given start time. requirePermissions asks for "Calendar.write" only on the resolver
 * paths.
 */
package com.meituan.msi.api.calendar;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.privacy.interfaces.MtContentResolver;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.IMsiPermissionRequest;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.api.common.MtPrivacyParam;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IActivityResultCallBack;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.saferun.SafeRunnable;
import com.meituan.msi.util.MSIExecutors;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarApi implements IMsiApi, IMsiPermissionRequest {
    private static final String CALENDAR_URL = "content://com.android.calendar/calendars";
    private static final String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    private static final String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";
    private static final String START_EVENT_ID_ERROR = "param error: param.eventId should be number string";
    public static final String START_TIME_UNDEFINED = "param error: param.startTime is undefined";
    public static final String START_TIME_ERROR = "param error: param.startTime should be correct Unix timestamp";
    public static final String TITLE_UNDEFINED = "param error: param.title is undefined";
    public static final String ADD_CALENDAR_EVENT_ERROR = "add calendar event error";
    public static final String ADD_CALENDAR_ALARM_ERROR = "add calendar alarm error";
    public static final String GET_CALENDAR_ACCOUNT_ERROR = "get calendar account error";
    public static final String TIME_ODER_ERROR = "param error: param.startTime need to be less than param.endTime";
    public static final String ADD_PHONE_CALENDAR = "addPhoneCalendar";
    public static final String ADD_PHONE_REPEAT_CALENDAR = "addPhoneRepeatCalendar";
    public static final String REMOVE_PHONE_CALENDAR = "removePhoneCalendar";
    /**
     * Every event inserted through the resolver gets this calendar id; no account lookup is done.
     */
    public static final int DEFAULT_ACCOUNT = 1;
    /**
     * This is the lower bound for startTime, which is in seconds. Any non-zero value below it gets
     * START_TIME_ERROR.
     */
    private static long UNIX_TIME_STAMP_LINE = 1000000000;
    /**
     * A startTime of zero is treated as omitted and reported as START_TIME_UNDEFINED.
     */
    private static long DEFAULT_VALUE = 0;

    public static final int ERR_NO_INVALID_PARAM = 1;
    public static final int ERR_NO_RESOLVER_CREATE_FAILED = 10001;
    private static final int ERR_NO_ACCOUNT_FAILED_NEW = 20005;
    public static final int ERR_NO_ADD_CALENDAR_FAILED = 20001;
    public static final int ERR_NO_INSERT_FAILED = 20006;
    public static final int ERR_DELETE_BY_ID = 20001;
    public static final int ERR_DELETE_BY_SYSTEM = 20002;
    public static final int ERR_NO_ADD_CALENDAR_EXCEPTION = 20003;
    public static final int ERR_NO_ACCOUNT_FAILED = 5;

    @MsiApiMethod(name = ADD_PHONE_CALENDAR, request = AddPhoneCalendarParam.class, response = AddPhoneCalendarResponse.class)
    public void addPhoneCalendar(AddPhoneCalendarParam param, final MsiContext msiContext) {
        addPhoneCalendarInner(param, msiContext);
    }

    @MsiApiMethod(name = ADD_PHONE_REPEAT_CALENDAR, request = AddPhoneRepeatCalendarParam.class, response = AddPhoneCalendarResponse.class)
    public void addPhoneRepeatCalendar(AddPhoneRepeatCalendarParam param, final MsiContext msiContext) {
        addPhoneCalendarInner(param, msiContext);
    }

    @MsiApiMethod(name = REMOVE_PHONE_CALENDAR, request = RemovePhoneCalendarParam.class)
    public void removePhoneCalendar(RemovePhoneCalendarParam param, final MsiContext msiContext) {
        removePhoneCalendarInner(param, msiContext);
    }

    private void addPhoneCalendarInner(AddPhoneCalendarParam param, final MsiContext msiContext) {
        final String error = getParamError(param);
        if (error != null) {
            // Validation failures return 400 before any resolver or activity is touched.
            msiContext.onError(400, error, MSIError.getGeneralError(29999));
            return;
        }
        String rrule = null;
        // Only repeat requests get a recurrence rule. A plain add passes null, so no RRULE is
        // written.
        if (param instanceof AddPhoneRepeatCalendarParam) {
            rrule = getRepeatInterval((AddPhoneRepeatCalendarParam) param);
        }

        // switchToCalendar chooses the system screen path, which needs no write permission in
        // requirePermissions.
        if (param.switchToCalendar) {
            addCalendarBySystem(msiContext, param, rrule);
        } else {
            addCalendarByProvider(msiContext, param, rrule);
        }
    }

    private void addCalendarByProvider(MsiContext msiContext, AddPhoneCalendarParam param, String rrule) {
        // A missing _mt falls back to an empty scene token for the privacy resolver.
        String sceneToken = param._mt == null ? "" : param._mt.sceneToken;
        MtContentResolver resolver = Privacy.createContentResolver(ApiPortalGlobalEnv.getContext(), sceneToken);
        if (resolver == null) {
            // Failing to create the resolver is reported as an ignore-level error, not a general
            // one.
            msiContext.onError(500, "create resolver error", MSIError.getIgnoreError(ERR_NO_RESOLVER_CREATE_FAILED));
            return;
        }
        ContentValues calV = getCalendarEvent(param, DEFAULT_ACCOUNT);
        if (rrule != null) {
            calV.put(CalendarContract.Events.RRULE, rrule);
        }
        //插入日历事件
        Uri eventUri = resolver.insert(Uri.parse(CALENDAR_EVENT_URL), calV);
        if (eventUri == null) {
            msiContext.onError(500, "insert content failed", MSIError.getGeneralError(ERR_NO_INSERT_FAILED));
            return;
        }
        // The last segment of the inserted row's URI is the event id returned to the caller.
        String eventId = eventUri.getLastPathSegment();
        // Reminders are written only for timed events with alarm set. A non-empty
        // extraAlarmOffsets replaces alarmOffset entirely, with one reminder per offset. A failed
        // reminder insert is only logged.
        if (!param.allDay && param.alarm && param.extraAlarmOffsets != null && param.extraAlarmOffsets.length > 0) {
            for (int i = 0; i < param.extraAlarmOffsets.length; i++) {
                ContentValues calAlarm = getAlarmEvent(param.extraAlarmOffsets[i], eventUri);
                //插入日历alarm事件
                Uri alarmUri = resolver.insert(Uri.parse(CALENDAR_REMINDER_URL), calAlarm);
                if (alarmUri == null) {
                    ApiLog.loganLogic("extraAlarmOffsets insert alarm failed " + i);
                }

            }
        } else if (!param.allDay && param.alarm) {
            ContentValues calAlarm = getAlarmEvent(param.alarmOffset, eventUri);
            //插入日历alarm事件
            Uri alarmUri = resolver.insert(Uri.parse(CALENDAR_REMINDER_URL), calAlarm);
            if (alarmUri == null) {
                ApiLog.loganLogic("insert alarm failed");
            }
        }
        // Success is reported once the event row exists, even if some reminder inserts failed.
        msiContext.onSuccess(new AddPhoneCalendarResponse(eventId));
    }

    private void addCalendarBySystem(final MsiContext msiContext, AddPhoneCalendarParam param, String rrule) {
        final Intent calIntent = getOpenCalendarIntent(param);
        if (rrule != null) {
            calIntent.putExtra(CalendarContract.Events.RRULE, rrule);
        }
        try {
            // Any result code from the calendar screen, including a cancel, counts as success. The
            // response then carries no event id.
            msiContext.startActivityForResult(calIntent, new IActivityResultCallBack() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    ApiLog.loganLogic("Calendar system result:" + resultCode);
                    msiContext.onSuccess(new AddPhoneCalendarResponse());
                }

                @Override
                public void onFail(int code, String message) {
                    msiContext.onError(500, "call system calendar: " + code + ", " + message, MSIError.getGeneralError(ERR_NO_ADD_CALENDAR_FAILED));
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while launching the activity become API_EXCEPTION with code 20003.
            ApiLog.loganLogic("Calendar system error: " + ApiLog.getThrowableInfo(e));
            msiContext.onError(ApiResponse.API_EXCEPTION, "call calendar error: " + e.getMessage(), MSIError.getGeneralError(ERR_NO_ADD_CALENDAR_EXCEPTION));
        }
    }

    private Intent getOpenCalendarIntent(AddPhoneCalendarParam param) {
        long startTime = param.startTime;
        long endTime = param.endTime;
        // For all-day events, start and end are both set to the start of the local start day, with
        // hour, minute and second at zero, in milliseconds. The end time passed in is ignored.
        if (param.allDay) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(startTime * 1000));
            calendar.setTimeZone(TimeZone.getDefault());
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    0, 0, 0);
            startTime = endTime = calendar.getTimeInMillis();
        } else {
            // Timed events convert seconds to milliseconds, e.g. 1,700,000,000 becomes
            // 1,700,000,000,000.
            startTime = startTime * 1000;
            endTime = endTime * 1000;
        }
        return new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
                .putExtra(CalendarContract.Events.TITLE, param.title)
                .putExtra(CalendarContract.Events.DESCRIPTION, appendDescription(param))
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, param.allDay)
                .putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID())
                .putExtra(CalendarContract.Events.HAS_ALARM, param.alarm)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, param.location);
    }

    /**
     * Keeps the local calendar date of a seconds timestamp and returns that date at 00:00:00 in
     * UTC, as milliseconds. For example, in UTC+8 a time of 01:00 local stays on its local day,
     * although in UTC it falls on the previous day.
     */
    private long getAllDayTime(long timeStamp) {
        Calendar currentCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        currentCalendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        currentCalendar.setTime(new Date(timeStamp * 1000));
        calendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    private void deleteByEventId(RemovePhoneCalendarParam param, MsiContext msiContext) {
        long eventId = 0;
        try {
            // A null or non-numeric eventId throws here and is answered with 400.
            eventId = Long.parseLong(param.eventId);
        } catch (Exception e) {
            msiContext.onError(400, START_EVENT_ID_ERROR, MSIError.getGeneralError(29999));
            return;
        }
        String sceneToken = param._mt == null ? "" : param._mt.sceneToken;
        MtContentResolver resolver = Privacy.createContentResolver(ApiPortalGlobalEnv.getContext(), sceneToken);
        if (resolver == null) {
            // Unlike the add path, a resolver failure here uses general error 59996.
            msiContext.onError(500, "create resolver error", MSIError.getGeneralError(59996));
            return;
        }
        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        // Deletion targets the single event URI built from the id. Zero affected rows means no
        // such event, which is reported as an ignore-level error.
        int rows = resolver.delete(deleteUri, null, null);
        if (rows > 0) {
            msiContext.onSuccess("");
        } else {
            msiContext.onError(500, "delete failed by eventId, no data can delete", MSIError.getIgnoreError(ERR_DELETE_BY_ID));
        }
    }

    private void modifyBySystem(final RemovePhoneCalendarParam param, final MsiContext msiContext) {
        // Applies the same start-time checks as getParamError: 0 gives START_TIME_UNDEFINED, and
        // any other value below the bound gives START_TIME_ERROR.
        if (param.startTime < UNIX_TIME_STAMP_LINE) {
            String startTimeError = START_TIME_ERROR;
            if (param.startTime == DEFAULT_VALUE) {
                startTimeError = START_TIME_UNDEFINED;
            }
            msiContext.onError(400, startTimeError, MSIError.getGeneralError(29999));
            return;
        }
        // The activity is started on the UI thread. SafeRunnable is given msiContext for the case
        // where the body fails.
        MSIExecutors.runOnUI(new SafeRunnable(msiContext) {
            @Override
            public void safeRun() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = CalendarContract.CONTENT_URI;
                // This opens the calendar app's view at the start time, in milliseconds, under the
                // "time" path. It does not delete anything itself, and any returned result is
                // reported as success.
                intent.setData(uri.buildUpon().appendPath("time").appendPath(Long.toString(param.startTime * 1000)).build());
                msiContext.startActivityForResult(intent, new IActivityResultCallBack() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        ApiLog.loganLogic("Calendar system delete result:" + resultCode);
                        msiContext.onSuccess("");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // The failure code and message from the launch callback are passed through
                        // unchanged.
                        msiContext.onError(code, message, MSIError.getIgnoreError(ERR_DELETE_BY_SYSTEM));
                    }
                });
            }
        });
    }

    private void removePhoneCalendarInner(RemovePhoneCalendarParam param, MsiContext msiContext) {
        if (param.switchToCalendar) {
            modifyBySystem(param, msiContext);
        } else {
            deleteByEventId(param, msiContext);
        }
    }

    /**
     * Builds one alert reminder row, tied to the inserted event by the numeric id parsed from its
     * URI.
     */
    private ContentValues getAlarmEvent(int seconds, Uri eventUri) {
        ContentValues calAlarm = new ContentValues();
        calAlarm.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // Offsets are in seconds and reminders in whole minutes, so integer division truncates: 90
        // gives 1 and 59 gives 0.
        calAlarm.put(CalendarContract.Reminders.MINUTES, seconds / 60);
        calAlarm.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        return calAlarm;
    }

    /**
     * 获取参数相关的Calendar的事件
     */
    private ContentValues getCalendarEvent(AddPhoneCalendarParam param, int account) {
        long startTime = param.startTime;
        long endTime = param.endTime;
        // All-day events store dates through getAllDayTime, and the existing rule then widens the
        // end. For example, a start and end on the same local day give an end 86,400,000 ms after
        // the start.
        if (param.allDay) {
            startTime = getAllDayTime(param.startTime);
            // An all-day event lasts at least its start day, also when the end time is omitted
            endTime = Math.max(getAllDayTime(param.endTime), startTime + 24 * 60 * 60 * 1000L);
        } else {
            // Timed events store the instants as given, converted from seconds to milliseconds.
            startTime = startTime * 1000;
            endTime = endTime * 1000;
        }

        ContentValues calV = new ContentValues();
        calV.put(CalendarContract.Events.TITLE, param.title);
        String desc = appendDescription(param);
        calV.put(CalendarContract.Events.DESCRIPTION, desc);
        // The calendar id comes from the caller, which is always DEFAULT_ACCOUNT in this class.
        calV.put(CalendarContract.Events.CALENDAR_ID, account);
        calV.put(CalendarContract.Events.EVENT_LOCATION, param.location);
        calV.put(CalendarContract.Events.DTSTART, startTime);
        calV.put(CalendarContract.Events.DTEND, endTime);
        calV.put(CalendarContract.Events.HAS_ALARM, param.alarm);
        calV.put(CalendarContract.Events.ALL_DAY, param.allDay);
        calV.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return calV;
    }

    /**
     * 获取参数的错误信息
     */
    private String getParamError(AddPhoneCalendarParam param) {
        // The checks run in a fixed order and only the first failure is reported. A zero startTime
        // with an empty title therefore yields START_TIME_UNDEFINED.
        long startTime = param.startTime;
        String title = param.title;
        long endTime = param.endTime;
        String paramError = null;
        if (startTime == DEFAULT_VALUE) {
            paramError = START_TIME_UNDEFINED;
        } else if (TextUtils.isEmpty(title)) {
            paramError = TITLE_UNDEFINED;
        } else if (startTime < UNIX_TIME_STAMP_LINE) {
            paramError = START_TIME_ERROR;
        } else if (!param.allDay && startTime > endTime) {
            paramError = TIME_ODER_ERROR;
        }
        if (paramError != null) {
            return paramError;
        }
        if (param instanceof AddPhoneRepeatCalendarParam) {
            AddPhoneRepeatCalendarParam repeatCalendarParam = (AddPhoneRepeatCalendarParam) param;
            // The repeat end is checked only after the basic checks pass. It is compared in
            // seconds against startTime, and equal values pass.
            if (repeatCalendarParam.repeatEndTime != null && repeatCalendarParam.repeatEndTime < param.startTime) {
                paramError = "repeatEndTime param error";
            }
        }
        return paramError;
    }

    @NonNull
    private String appendDescription(@NonNull AddPhoneCalendarParam param) {
        String description;
        // Never returns null. Description and url are joined with " \n" when both are present, and
        // an empty string is returned when neither is.
        if (!TextUtils.isEmpty(param.description) && !TextUtils.isEmpty(param.url)) {
            description = param.description + " \n" + param.url;
        } else if (!TextUtils.isEmpty(param.description)) {
            description = param.description;
        } else if (!TextUtils.isEmpty(param.url)) {
            description = param.url;
        } else {
            description = "";
        }
        return description;
    }

    /**
     * 根据重复间隔生成重复规则
     */
    @SuppressLint("SimpleDateFormat")
    private String getRepeatInterval(AddPhoneRepeatCalendarParam param) {
        // A null or unrecognised interval falls back to FREQ=MONTHLY.
        String repeatInterval = "month";
        if (param.repeatInterval != null) {
            repeatInterval = param.repeatInterval;
        }
        String repeatRule;
        switch (repeatInterval) {
            case "day":
                repeatRule = "FREQ=DAILY";
                break;
            case "week":
                repeatRule = "FREQ=WEEKLY";
                break;
            case "month":
                repeatRule = "FREQ=MONTHLY";
                break;
            case "year":
                repeatRule = "FREQ=YEARLY";
                break;
            default:
                repeatRule = "FREQ=MONTHLY";
                break;
        }
        if (param.repeatEndTime != null) {
            // A zero or negative repeatEndTime is clamped to 0 seconds before formatting.
            Long calendarRuleDateTime = param.repeatEndTime.longValue() > 0 ? param.repeatEndTime : 0l;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // DateFormat.format(Object) accepts the Long as epoch milliseconds. The UNTIL value is
            // written in UTC with a trailing Z, giving e.g. "FREQ=WEEKLY;UNTIL=…T…Z".
            repeatRule = repeatRule + ";UNTIL=" + sdf.format(calendarRuleDateTime * 1000);
        }
        return repeatRule;
    }

    @Override
    public String[] requirePermissions(String methodName, Object params) {
        // Only the resolver paths, where switchToCalendar is false, need "Calendar.write". Unknown
        // method names, mismatched parameter types and switchToCalendar requests get an empty
        // array.
        if (ADD_PHONE_CALENDAR.equals(methodName) || ADD_PHONE_REPEAT_CALENDAR.equals(methodName)) {
            if (params instanceof AddPhoneCalendarParam && !((AddPhoneCalendarParam) params).switchToCalendar) {
                return new String[]{"Calendar.write"};
            }
        } else if (REMOVE_PHONE_CALENDAR.equals(methodName)) {
            if (params instanceof RemovePhoneCalendarParam && !((RemovePhoneCalendarParam) params).switchToCalendar) {
                return new String[]{"Calendar.write"};
            }
        }
        return new String[0];
    }

    /**
     * Holds one calendar account row together with a status code. The setters return this so that
     * calls can be chained. Outside tests the annotation marks the class as private-level.
     */
    @VisibleForTesting(otherwise = 2)
    static class CalendarAccount implements Comparable<CalendarAccount> {
        static int STATUS_NO_DATA = -2;
        static int STATUS_EMPTY_DATA = -3;
        static int STATUS_UNKNOWN = -1;
        static int STATUS_SINGLE = 1;
        static int STATUS_MULTIPLE = 2;

        int status;

        /**
         * Stays -1 until setAccountId is called, for example on instances built by
         * createForStatus.
         */
        int accountId = -1;
        String accountName;
        String ownerAccount;
        int isPrimary;
        int visible;
        String calendarDisName;

        static CalendarAccount createForStatus(int status) {
            CalendarAccount account = new CalendarAccount();
            account.status = status;
            return account;
        }


        /**
         * 通过状态，返回错误消息语句
         */
        String asMessage(String formatPart) {
            // Null names print as "null". For example, createForStatus(1).asMessage("x") gives
            // "Calendar msg: x status: 1 accountId: -1 accountName: null ownerAccount: null".
            StringBuilder descBuilder = new StringBuilder("Calendar");
            descBuilder.append(" msg: ").append(formatPart).append(" status: ").append(status);
            descBuilder.append(" accountId: ").append(accountId);
            descBuilder.append(" accountName: ").append(accountName).append(" ownerAccount: ").append(ownerAccount);
            return descBuilder.toString();
        }

        @Override
        public int compareTo(CalendarAccount o) {
            if (o == null) {
                return 1;
            }
            // The primary difference is doubled so that it outweighs visibility when both flags
            // are 0 or 1. For example, primary 1 and visible 0 against primary 0 and visible 1
            // gives 2 - 1 = 1, so the primary account ranks higher. Any account ranks above null.
            return ((this.isPrimary - o.isPrimary) << 1) + (this.visible - o.visible);
        }

        CalendarAccount setAccountId(int accountId) {
            this.accountId = accountId;
            return this;
        }

        CalendarAccount setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        CalendarAccount setOwnerAccount(String ownerAccount) {
            this.ownerAccount = ownerAccount;
            return this;
        }

        CalendarAccount setPrimary(int primary) {
            isPrimary = primary;
            return this;
        }

        CalendarAccount setVisible(int visible) {
            this.visible = visible;
            return this;
        }

        CalendarAccount setCalendarDisName(String calendarDisName) {
            this.calendarDisName = calendarDisName;
            return this;
        }
    }

}
