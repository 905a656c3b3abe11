/*
 * Registers font files from bundles with React Native's font manager and reports each attempt as a
 * metric. registerFont is the entry point: it checks the input, loads a Typeface from the file,
 * hands it to ReactFontManager, and then calls reportFontRegister with a type, a success flag and
 * an error text. When the fixFontRegisterFail switch is on, results are kept in
 * registeredFontsMap, keyed by bundle and font name. That map lets later calls skip fonts that
 * already loaded as custom faces, and isFontRegistered reads it. When the switch is off nothing is
 * recorded and every report is dropped. The two path helpers only rewrite strings.
 */
package com.meituan.android.mrn.utils;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.facebook.react.views.text.ReactFontManager;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.mrn.config.MRNCommonConfig;
import com.meituan.android.mrn.monitor.MRNDashboard;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FontsUtils {

    /**
     * Keys of reports already sent; a key seen before is re-sent only on a sampled fraction of
     * calls.
     */
    private static final List<String> registerReportedList = new CopyOnWriteArrayList<>();
    /**
     * Maps "bundleName_fontName" to whether the last load produced a face other than
     * Typeface.DEFAULT; written only when fixFontRegisterFail is on.
     */
    private static final Map<String,Boolean> registeredFontsMap = new ConcurrentHashMap<>();

    /**
     * Turns name into a slash-led suffix and joins it to dir without doubling the slash. For dir
     * "fonts/" and name "./a.ttf", name becomes "/a.ttf" and dir loses its trailing slash, giving
     * "fonts/a.ttf"; "../a.ttf" also becomes "/a.ttf", and an empty name becomes "/".
     */
    @Deprecated
    public static String joinFontPath(String dir, String name) {
        if (TextUtils.isEmpty(name)) {
            name = "/";
        } else if (name.startsWith("./")) {
            name = name.substring(1);
        } else if (name.startsWith("../")) {
            name = name.substring(2);
        } else if (!name.startsWith("/")) {
            name = "/" + name;
        }

        if (TextUtils.isEmpty(dir)) {
            //如果目录为空时，不需要纠正
            return name;
        }

        // 两者都两个相同的符号
        if (dir.endsWith("/")) {
            dir = dir.substring(0, dir.length() - 1);
        }

        return dir + name;
    }

    /**
     * 处理Font.name标签，纠正path
     */
    public static String normalizeFontPath(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Only one leading prefix is removed, so "./../a.ttf" becomes "../a.ttf"; an empty or null
        // name yields "".
        if (name.startsWith("./")) {
            // 对于 ./font.ttf 这类以 ./ 开头的，直接删除 ./
            name = name.substring(2);
        } else if (name.startsWith("../")) {
            // 对于 ../font.ttf 这类以 ../ 开头的，直接删除 ../
            name = name.substring(3);
        } else if (name.startsWith("/")) {
            // 对于 /font.ttf 这类以 / 开头的，直接删除 /
            name = name.substring(1);
        }
        return name;
    }

    /**
     * 注册字体；开启 fixFontRegisterFail 时，已注册成功的字体不再重复注册
     */
    public static void registerFont(String bundleName,String fontName,File file){
        // Same key format as registeredFontsMap and isFontRegistered; a null part appears as the
        // text "null", e.g. "null_icon".
        String fontKey = bundleName + "_" + fontName;
        boolean fixFontRegisterFail = MRNCommonConfig.getInstance().fixFontRegisterFail();
        // Bad input is reported as type 1, success 0 before any map lookup, so it never changes
        // the stored state.
        if (TextUtils.isEmpty(fontName) || file == null) {
            LoganUtil.i("[FontsUtils@registerFont]","fontName is empty or file is null, font info:" + fontKey);
            reportFontRegister(fixFontRegisterFail,bundleName,fontName,1,0,"fontName is empty or file is null");
            return;
        }

        if (fixFontRegisterFail) {
            Map<String,Boolean> map = registeredFontsMap;
            // Only fonts whose last load gave a custom face are skipped; a stored false lets the
            // font be tried again, and that retry is reported as type 2.
            if(map.containsKey(fontKey) && map.get(fontKey) == true){
                reportFontRegister(fixFontRegisterFail,bundleName,fontName,1,0,"font is registered");
                return;
            }
        }
        // The path must be a readable regular file; a missing path, a directory or an unreadable
        // file goes to the "font file illegal" report.
        if(file.isFile() && file.exists() && file.canRead()){
            try {
                Typeface tf = Typeface.createFromFile(file);
                // 注册字体
                ReactFontManager reactFontManager = ReactFontManager.getInstance();
                if(reactFontManager!=null){
                    // Only fontName and the style read from the file reach ReactFontManager; the
                    // bundle name is not part of the registration.
                    reactFontManager.setTypeface(fontName, tf.getStyle(), tf);
                    // A result equal to Typeface.DEFAULT is treated as the system font standing in
                    // for the file's font, so it counts as not custom.
                    boolean isCustom = !Objects.equals(tf, Typeface.DEFAULT);
                    if (fixFontRegisterFail) {
                        Map<String,Boolean> map = registeredFontsMap;
                        boolean registerFailPreviously = map.containsKey(fontKey) && map.get(fontKey) == false;
                        // Worked cases: a first load that is custom gives type 1, success 1 and an
                        // empty message. A first load that gives the default face gives type 1,
                        // success 0 and "downgrade to system font". A retry after a stored false
                        // gives type 2, with the longer downgrade message if the face is still the
                        // default.
                        int type = registerFailPreviously ? 2 : 1;
                        int isCustomInt = isCustom ? 1 : 0;
                        String errMsg = "";
                        if (registerFailPreviously && !isCustom) {
                            errMsg = "register fail previously, this time it was downgraded to system font";
                        } else if (!registerFailPreviously && !isCustom) {
                            errMsg = "downgrade to system font";
                        }
                        reportFontRegister(fixFontRegisterFail,bundleName,fontName,type,isCustomInt,errMsg);
                        // Stored after the report so the report above still sees the previous
                        // result; storing false lets the next call retry.
                        registeredFontsMap.put(fontKey,isCustom);
                    } else {
                        // With the switch off, reportFontRegister returns at once, so nothing is
                        // sent and the map stays untouched.
                        reportFontRegister(fixFontRegisterFail,bundleName,fontName,1,1,"");
                    }
                } else {
                    LoganUtil.i("[FontsUtils@registerFont]", "ReactFontManager is null, bundleName:" + bundleName);
                    reportFontRegister(fixFontRegisterFail,bundleName,fontName,1,0 ,"ReactFontManager is null");
                }
            } catch (Throwable e) {
                LoganUtil.e("[FontsUtils@registerFont]", e, bundleName);
                reportFontRegister(fixFontRegisterFail,bundleName,fontName,1,0 ,"catch error:" + e.getMessage());
            }
        } else {
            LoganUtil.i("[FontsUtils@registerFont]", "font file illegal, font info:" + fontKey);
            reportFontRegister(fixFontRegisterFail,bundleName,fontName,1,0, "font file illegal");
        }
    }

    /**
     * Sends one font-registration metric, but only when fixFontRegisterFail is true; any error
     * inside is caught so reporting cannot interrupt registration.
     */
    public static void reportFontRegister(boolean fixFontRegisterFail, String bundleName, String fontName, int type, int registerSuccess, String errMsg) {
        if (!fixFontRegisterFail) {
            return;
        }
        try {
            // registerFont never passes type 3; config can suppress that type entirely.
            if (type == 3 && MRNCommonConfig.getInstance().disableFontRegisterFailReport()) {
                return;
            }
            // 忽略同一输入
            String key = String.format("%s_%s_%s_%s_%s", bundleName, fontName, type, registerSuccess, errMsg);
            int sampleRate = MRNCommonConfig.getInstance().getCustomFontRegisterSampleRate();

            Random random = new Random();
            // A repeated key is sent only when nextInt lands on its top value, about once in
            // sampleRate calls: with a rate of 10, only a draw of 9 out of 0..9 passes. A
            // first-time key is always sent.
            if (registerReportedList.contains(key) && random.nextInt(sampleRate) != sampleRate - 1) {
                return;
            }
            registerReportedList.add(key);
            Map<String, Object> options = MRNDashboard.getMetricsBaseOption();
            options.put("type",type);
            options.put("fontName",fontName);
            options.put("registerSuccess",registerSuccess);
            if (!TextUtils.isEmpty(errMsg)) {
                HashMap<String, Object> registerError = new HashMap<>();
                registerError.put("errMsg",errMsg);
                options.put("registerError",registerError);
            }
            // Carries the sampling ratio with the event, e.g. 0.1 for a rate of 10.
            options.put("$sr", 1f / sampleRate);
            // The metric value is the success flag, 0 or 1, under the tag MRNCustomFont.
            Log.Builder log = new Log.Builder("")
                    .tag("MRNCustomFont")
                    .optional(options)
                    .reportChannel("prism-report-mrn")
                    .value(registerSuccess)
                    .lv4LocalStatus(true);
            BabelLogger.log(log.build());
        } catch (Throwable e) {
            LoganUtil.i("[FontsUtils@reportFontRegister]", e.getMessage(), bundleName, fontName, type, registerSuccess, errMsg);
        }
    }

    public static boolean isFontRegistered(String bundleName, String fontName) {
        Map<String, Boolean> map = registeredFontsMap;
        String fontKey = bundleName + "_" + fontName;
        // A missing key reads the same as a stored false, so fonts registered while the switch was
        // off always read as not registered.
        return Boolean.TRUE.equals(map.get(fontKey));
    }
}
