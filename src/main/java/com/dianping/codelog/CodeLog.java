package com.dianping.codelog;

import android.content.Context;

import com.dianping.networklog.Logan;

import org.json.JSONObject;

/**
 * The code log: error and info records from the app's code, with the app's id, union id and
 * optional data. Records go to the Logan file (type 3), which is what the log upload sends.
 */
public final class CodeLog {
    /** The Logan type of code-log records. */
    public static final int LOGAN_TYPE = 3;
    static volatile CodeLogConfig config;

    private CodeLog() {
    }

    public static void init(Context context, CodeLogConfig codeLogConfig) {
        config = codeLogConfig;
    }

    public static boolean isInit() {
        return config != null;
    }

    public static void error(Class<?> clazz, String message) {
        write("error", clazz, null, message);
    }

    public static void info(Class<?> clazz, String tag, String message) {
        write("info", clazz, tag, message);
    }

    static void write(String level, Class<?> clazz, String tag, String message) {
        CodeLogConfig c = config;
        if (c == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("level", level);
            record.put("category", clazz == null ? "" : clazz.getName());
            if (tag != null) {
                record.put("tag", tag);
            }
            record.put("message", message);
            record.put("appId", c.getAppId());
            record.put("unionId", c.getUnionId());
            record.put("optional", c.getOptionalData());
            Logan.w(record.toString(), LOGAN_TYPE);
        } catch (Exception ignored) {
            // a log record is never worth a crash
        }
    }
}
