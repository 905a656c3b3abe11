/*
 * Resolves the module's display settings. It copies action bar styling from the host activity's
 * theme onto default values from library resources, and picks the app display type from a service
 * provider and PassportConfig. It also lazily checks whether the V1 Yoda style defines both of its
 * colour attributes, caching the two colour strings in statics. Separately, it reads feature
 * switches for the Yoda styles from a Horn config cached in CIP storage. Both the Yoda check and
 * the Horn registration run once per process, guarded by the initial and hasRegistered flags.
 * Everything after the first call reuses those cached values.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.passport.Config;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.R;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.country.phonecontroler.ChinaPhoneControler;
import com.meituan.passport.country.phonecontroler.DefaultPhoneControler;
import com.meituan.passport.country.phonecontroler.IPhoneControler;
import com.meituan.passport.country.phonecontroler.TaiWanPhoneControler;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.YodaSafeBean;
import com.sankuai.meituan.library.AppDisplayTypeProvider;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class PassportDisplayUtils {
    public static final int INVALID_INT = -1;
    public static final int CODE_CHINA = 86;
    public static final int CODE_TAIWAN = 886;
    private static final String KEY_YODA_SAFE_MODE_HORN = "account_safe_style_Android";
    /**
     * Filled with the Yoda theme flag and the two colour strings by the first useYodaThemeV1 call,
     * via hasAllAttribute; the colour strings stay "" until that call finds them.
     */
    private static boolean shouldUseYodaThemeV1;
    private static boolean initial;
    private static String yodaButtonTextColor = "";
    private static String yodaCommonThemeColor = "";
    /**
     * Starts as a default bean and is replaced only by a non-null parse of the Horn config.
     */
    private static YodaSafeBean bean = new YodaSafeBean();

    /**
     * Fallback action bar values read from the library's own resources; getActionMockParams
     * overrides them with theme values where it can.
     */
    public static class ActionBarMockStyle {
        public Drawable background;
        public int titleTextSize;
        public int titleTextColor;
        public Drawable homeAsUpIndicator;
        public int actionBarSize;

        public ActionBarMockStyle(@NonNull Context context) {
            Resources resources = context.getResources();
            this.background = resources.getDrawable(R.color.passport_meituan_color);
            this.homeAsUpIndicator = resources.getDrawable(R.drawable.passport_actionbar_back);
            this.actionBarSize = resources.getDimensionPixelSize(R.dimen.passport_action_bar_size);
            this.titleTextSize = resources.getDimensionPixelSize(R.dimen.passport_text_size_h18);
            this.titleTextColor = resources.getColor(android.R.color.white);
        }
    }

    /**
     * Two-step lookup: resolve the theme's actionBarStyle to a style resource id, then read
     * background from that style. The TypedArray is recycled in finally even after the return
     * value has been taken.
     */
    private static Drawable getActionBarBackground(Activity activity) {
        TypedArray ta = null;
        try {
            TypedValue tv = new TypedValue();
            // 通过 theme 解析出 =》 actionBarStyle
            activity.getTheme().resolveAttribute(R.attr.actionBarStyle, tv, true);
            // 通过 actionBarStyle 的 id 获得对应的
            ta = activity.getTheme().obtainStyledAttributes(tv.resourceId, new int[]{R.attr.background});
            return ta.getDrawable(0);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    private static Drawable getActionBarIcon(Activity activity) {
        TypedArray ta = null;
        try {
            ta = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.homeAsUpIndicator});
            return ta.getDrawable(0);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    private static int getActionBarSize(Activity activity) {
        TypedArray ta = null;
        try {
            ta = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
            return ta.getDimensionPixelSize(0, 0);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    /**
     * Three levels: actionBarStyle, then its titleTextStyle, then textSize. If titleTextStyle is
     * unset, it uses PassportTextAppearance_ActionBar_Title; a missing textSize gives 0.
     */
    private static int getActionBarTitleSize(Activity activity) {
        TypedArray ta = null;
        TypedArray ta1 = null;
        try {
            TypedValue tv = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.actionBarStyle, tv, true);
            ta = activity.getTheme().obtainStyledAttributes(tv.resourceId, new int[]{R.attr.titleTextStyle});
            ta1 = activity.getTheme().obtainStyledAttributes(ta.getResourceId(0, R.style.PassportTextAppearance_ActionBar_Title), new int[]{android.R.attr.textSize});
            return ta1.getDimensionPixelSize(0, 0);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
            if (ta1 != null) {
                ta1.recycle();
            }
        }
    }

    /**
     * Same chain as the title size, but reads textColor and falls back to white.
     */
    private static int getActionBarTitleColor(Activity activity) {
        TypedArray ta = null;
        TypedArray ta1 = null;
        try {
            TypedValue tv = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.actionBarStyle, tv, true);
            ta = activity.getTheme().obtainStyledAttributes(tv.resourceId, new int[]{R.attr.titleTextStyle});
            ta1 = activity.getTheme().obtainStyledAttributes(ta.getResourceId(0, R.style.PassportTextAppearance_ActionBar_Title), new int[]{android.R.attr.textColor});
            return ta1.getColor(0, activity.getResources().getColor(android.R.color.white));
        } finally {
            if (ta != null) {
                ta.recycle();
            }
            if (ta1 != null) {
                ta1.recycle();
            }
        }
    }

    @NonNull
    public static ActionBarMockStyle getActionMockParams(Activity activity) {
        // Drawables replace the defaults only when the theme supplies them, but size, colour and
        // text size are always overwritten, so a theme without actionBarSize yields 0. Any
        // Throwable discards all partial overrides and returns plain defaults.
        try {
            ActionBarMockStyle actionBarStyle = new ActionBarMockStyle(activity);
            Drawable background = getActionBarBackground(activity);
            if (background != null) {
                actionBarStyle.background = background;
            }

            Drawable activityIcon = getActionBarIcon(activity);
            if (activityIcon != null) {
                actionBarStyle.homeAsUpIndicator = activityIcon;
            }

            actionBarStyle.actionBarSize = getActionBarSize(activity);
            actionBarStyle.titleTextColor = getActionBarTitleColor(activity);
            actionBarStyle.titleTextSize = getActionBarTitleSize(activity);
            return actionBarStyle;
        } catch (Throwable e) {
            return new ActionBarMockStyle(activity);
        }
    }

    /**
     * 获取运营商一键登录融合页需要展示的样式
     * @return {@link com.sankuai.meituan.library.AppDisplayTypeProvider}
     */
    public static int getAppDisplayType() {
        // Only the first registered provider is consulted, and only its value 1 wins; any other
        // value it returns is ignored.
        List<AppDisplayTypeProvider> typeProviderList = ServiceLoader.loadServices(AppDisplayTypeProvider.class, "app_display_type_provider");
        if (!CollectionUtil.isEmpty(typeProviderList) && typeProviderList.size() > 0) {
            AppDisplayTypeProvider provider = typeProviderList.get(0);
            if (provider != null) {
                int providerType = provider.getDisplayType();
                if (providerType == 1) {
                    return providerType;
                }
            }
        }
        // The dialog check runs before the outer check, so 3 wins when both configs are on; with
        // neither, the result is 0.
        if (PassportConfig.isOperatorLoginDialog()) {
            return 3;
        } else if (PassportConfig.isOuter()) {
            return 2;
        }
        return 0;
    }

    /**
     * 86 gives the China controller and 886 the Taiwan one; any other code gets the default, and
     * each call returns a new instance.
     */
    public static IPhoneControler getControler(int code) {
        switch (code) {
            case CODE_CHINA:
                return new ChinaPhoneControler();
            case CODE_TAIWAN:
                return new TaiWanPhoneControler();
            default:
                return new DefaultPhoneControler();
        }
    }

    public final static int YODA_FIRST_VERIFY = 1;
    public final static int YODA_SECOND_VERIFY = 2;

    public static String getYodaButtonTextColor(Context context) {
        if (!initial) {
            // 如果没将新style的两个属性值取出来，则调用一下useYodaThemeV1()完成初始化
            useYodaThemeV1(context);
        }
        // If the V1 style lacks yodaCommonThemeColor, hasAllAttribute stops there and this may
        // already hold a value while the theme colour stays "".
        return yodaButtonTextColor;
    }

    public static String getYodaCommonThemeColor(Context context) {
        if (!initial) {
            // 如果没将新style的两个属性值取出来，则调用一下useYodaThemeV1()完成初始化
            useYodaThemeV1(context);
        }
        return yodaCommonThemeColor;
    }


    /**
     * 判断新plus版本的style配色是否要生效
     * @param context
     * @param page
     *        YODA_FIRST_VERIFY first verify的Activity
     *        YODA_SECOND_VERIFY second verify 的Activity
     * @return 配色 style，关闭新配色时为 -1
     */
    public static int getYodaThemeColor(Context context, int page) {
        // The Horn switches are read only for pages 1 and 2; any other page skips them and goes
        // straight to the style choice.
        if (page == YODA_FIRST_VERIFY && disableFirstVerifyYodaTheme()) {
            return -1;
        } else if (page == YODA_SECOND_VERIFY && disableSecondVerifyYodaTheme()) {
            return -1;
        }
        return useYodaThemeV1(context) ? R.style.PassportYodaStyleV1 : R.style.PassportYodaStyle;
    }

    /**
     * use styles PassportYodaStyleV1 if need.
     *
     * @param context
     * @return whether PassportYodaStyleV1 has all required attributes
     */
    public static boolean useYodaThemeV1(Context context) {
        if (initial) {
            return shouldUseYodaThemeV1;
        }
        // initial is set before the check runs, so a failed or false result is cached for the
        // process. A later call with another context never retries.
        initial = true;
        shouldUseYodaThemeV1 = hasAllAttribute(context, R.style.PassportYodaStyleV1, new int[]{R.attr.yodaButtonTextColor, R.attr.yodaCommonThemeColor});
        if (com.meituan.passport.Config.isDebug()) {
            System.out.println("LoginActivity-->,useYodaThemeV1 res = " + shouldUseYodaThemeV1);
        }
        return shouldUseYodaThemeV1;
    }

    /**
     * check attributes in style are all available
     */
    public static boolean hasAllAttribute(Context context, int style, int[] attributes) {
        if (context == null || attributes == null || attributes.length == 0) {
            return false;
        }
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(style, attributes);
            for (int i = 0; i < attributes.length; i++) {
                if (!ta.hasValue(i)) {
                    return false;
                } else {
                    if (attributes[i] == R.attr.yodaButtonTextColor) {
                        yodaButtonTextColor = ta.getString(i);
                    } else if (attributes[i] == R.attr.yodaCommonThemeColor) {
                        yodaCommonThemeColor = ta.getString(i);
                    }
                }
            }
            return true;
        } catch (Throwable t) {
            // A failure while reading the style is logged and reported as false after the
            // TypedArray is recycled.
            LoganManager.w("Utils.hasAttribute", "Error checking attribute =", t.getMessage());
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        return false;
    }


    /**
     * 判断是否关闭first verify 的yoda新配色
     * @return true：关闭新配色
     */
    public static boolean disableFirstVerifyYodaTheme() {
        // The first call registers with Horn and loads the cached config; every call then reads
        // whatever bean is current.
        registerHorn();
        return bean.disableFirstVerifyYodaTheme;
     }

    /**
     * 判断是否关闭second verify 的yoda新配色
     * @return true：关闭新配色
     */
    public static boolean disableSecondVerifyYodaTheme() {
        registerHorn();
        return bean.disableSecondVerifyYodaTheme;
    }


    private static boolean hasRegistered = false;

    public static void registerHorn() {
        if (hasRegistered) {
            return;
        }
        hasRegistered = true;
        LoganManager.w("YodaSafeHornUtils.registerHorn", "" , "");

        // The cached copy is parsed first, so bean reflects the last known config before Horn
        // answers. Without storage, localConfig is null and parsing is skipped.
        CIPStorageCenter cip = CommonUtil.getPassportCip();
        String localConfig = cip != null ?
                cip.getString(KEY_YODA_SAFE_MODE_HORN, "") : null;
        parseConfigResult(localConfig);
        // horn
        Horn.register(KEY_YODA_SAFE_MODE_HORN, new HornCallback() {
            @Override
            public void onChanged(boolean b, String result) {
                // Only successful, non-empty updates are persisted and parsed; otherwise the
                // current bean and cache stay as they are.
                if (b && !TextUtils.isEmpty(result)){
                    if (cip != null) {
                        cip.setString(KEY_YODA_SAFE_MODE_HORN, result);
                    }
                    parseConfigResult(result);
                }
            }
        });
    }

    private static void parseConfigResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            Gson gson = new Gson();
            // Invalid JSON throws and is caught below, leaving the previous bean in place.
            YodaSafeBean tmpBean = gson.fromJson(new JsonParser().parse(result), YodaSafeBean.class);
            if (tmpBean != null) {
                bean = tmpBean;
            }
            if (Config.isDebug()) {
                System.out.println("LoginActivity-->parseConfigResult:" + bean.toString());
            }
            LoganManager.w("parseConfigResult:" , bean.toString(), "");
        } catch (Exception e) {
            LoganManager.w("parseConfigResult," ,"Exception e=" + e, "");
        }
    }

    public static String getMobileCountryCode(Param<Mobile> param) {
        // Both getters return "" when param or its locked Mobile is null; otherwise they return
        // the field as stored.
        return param != null && param.getLockedParam() != null ? param.getLockedParam().countryCode : "";
    }

    public static String getMobileNumber(Param<Mobile> param) {
        return param != null && param.getLockedParam() != null ? param.getLockedParam().number : "";
    }


}
