/*
 * Collects account, device and user identifiers for risk logging, and resolves push-notification
 * resources, with a few small React view, cover view and storage helpers alongside. Account
 * lookups reach optional SDKs through RiskUtils reflection by class name, so failures inside those
 * calls are caught rather than thrown: callers get null, an empty string or a partly filled
 * AccountUser. Those failures are also counted with CashierUtils.logMetric and logged through
 * RiskLogger. The notification getters each resolve one named resource, and
 * getPurePicNotificationLayoutId first chooses which layout name to resolve. The class has no
 * fields, so its methods share no state and need no call order.
 */
package com.meituan.android.common.locate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.uimanager.c0;
import com.facebook.newarch.react.uimanager.events.EventDispatcher;
import com.facebook.newarch.react.uimanager.events.d_2;
import com.meituan.android.cashier.widget.CashierUtils;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.risk.mapi.bean.AccountUser;
import com.meituan.android.risk.mapi.monitor.log.RiskLogger;
import com.meituan.android.risk.mapi.strategy.UuidStrategy;
import com.meituan.android.risk.mapi.utils.RiskUtils;
import com.meituan.msc.modules.api.msi.components.coverview.CoverViewListener;
import com.meituan.msc.modules.api.msi.components.coverview.CustomCallOutView;
import com.meizu.cloud.pushsdk.notification.g.c_2;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class DeviceInfoHelper {
    // Input that is not an integer is returned unchanged.
    public static String encodeToBase31(String string) {
        // Integer.valueOf throws NumberFormatException on non-integer text, and the catch keeps
        // the original string. A negative number enters neither branch, so an empty string comes
        // back.
        try {
            int value = Integer.valueOf(string);
            StringBuilder stringBuilder = new StringBuilder();
            // Zero would skip the while loop, so it is emitted once here as the digit at index 0,
            // giving "1".
            if (value == 0) {
                stringBuilder.insert(0, "12345689ABCDEGHJKLMNPQRSTUVWXYZ".charAt(value % 31));
                value /= 31;
            }
            // Remainders come out least-significant first, so each digit is inserted at the front.
            // The 31-character alphabet has no 0 or 7. For example, 62 gives remainder 0 ('1'),
            // then 2 gives '3', so the result is "31".
            while (value > 0) {
                stringBuilder.insert(0, "12345689ABCDEGHJKLMNPQRSTUVWXYZ".charAt(value % 31));
                value /= 31;
            }
            string = stringBuilder.toString();
        } catch (Exception e) {}
        return string;
    }

    public static void dispatchViewEvent(View view, d_2 event) {
        // The view's context must be a ReactContext, or the cast throws ClassCastException.
        EventDispatcher dispatcher = c0.c((ReactContext) view.getContext(), view.getId());
        // The event is passed on only when the lookup returns a non-null EventDispatcher.
        if (dispatcher != null) {
            dispatcher.c(event);
        }
    }

    public static String getDpid(Context context) {
        // Apps that fail the account-service check get "" without any reflection.
        if (!RiskUtils.isAccountServiceApp(context)) {
            return "";
        }
        String str = "";
        try {
            Object invokeStaticMethod = RiskUtils.invokeStaticMethod("com.dianping.dataservice.mapi.MApiServiceConfig", "getProvider");
            if (invokeStaticMethod != null) {
                // A non-String result fails this cast, and the ClassCastException is handled by
                // the catch below.
                str = (String) RiskUtils.invokeMethod("dpid", invokeStaticMethod, new Class[0], new Object[0]);
            }
            // The DpIdManager route is tried only when the provider gave no dpid, or no provider
            // was found.
            if (TextUtils.isEmpty(str)) {
                invokeStaticMethod = RiskUtils.invokeStaticMethod("com.dianping.app.DpIdManager", "getInstance");
                if (invokeStaticMethod != null) {
                    str = (String) RiskUtils.invokeMethod("getDpid", invokeStaticMethod, new Class[0], new Object[0]);
                }
            }
        } catch (Exception e) {
            CashierUtils.logMetric("risk_dpid_fail", 0L, 100);
            RiskLogger.log("reflect invokeDpidMethod", "exception = " + e.getMessage());
        }
        return str;
    }

    public static AccountUser getEpassportUser(Context context) {
        AccountUser accountUser = null;
        // The context argument is only checked here and never used afterwards; null is returned
        // only when both it and RiskUtils.getContext() are null.
        if (context == null && RiskUtils.getContext() == null) {
            return null;
        }
        try {
            // Past the check, a non-null AccountUser is always returned, even if a later
            // reflective call throws and leaves its fields unset.
            accountUser = new AccountUser();
            accountUser.token = (String) RiskUtils.invokeStaticMethod("com.meituan.epassport.base.EPassportSdkManager", "getToken");
            Object account = RiskUtils.invokeStaticMethod("com.meituan.epassport.base.EPassportSdkManager", "getAccount");
            if (account != null) {
                // String.valueOf turns a null account id into the text "null".
                accountUser.userId = String.valueOf(RiskUtils.invokeMethod("getBizAcctId", account, new Class[0], new Object[0]));
            }
        } catch (Exception e) {
            Exception exception = e;
            if (CashierUtils.isReportEnabled()) {
                CashierUtils.logMetric("risk_ep_account_fail", 0L, 1);
            }
            RiskLogger.log("getDPPassportUser", exception.getMessage());
        }
        return accountUser;
    }

    public static String getStackTraceString(Throwable th) {
        StringWriter stringWriter = new StringWriter();
        // printStackTrace writes the trace together with its cause chain into the in-memory
        // writer.
        th.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    public static AccountUser getAccountUser(Context context) {
        AccountUser accountUser = null;
        // When the argument is null, the shared context is assigned to it, so every later lookup
        // uses that fallback.
        if (context == null && (context = RiskUtils.getContext()) == null) {
            return null;
        }
        // Account-service apps return from this branch even when it yields null, so UserCenter is
        // never tried for them.
        if (RiskUtils.isAccountServiceApp(context)) {
            try {
                Object accountService = RiskUtils.newInstance("com.dianping.accountservice.impl.DefaultAccountService", new Class[]{Context.class}, new Object[]{context});
                if (accountService != null) {
                    // The user object exists before the reflective reads, so an exception in them
                    // returns a non-null AccountUser with null fields.
                    accountUser = new AccountUser();
                    Object token = RiskUtils.invokeMethod("token", accountService, new Class[0], new Object[0]);
                    Object userIdentifier = RiskUtils.invokeMethod("userIdentifier", accountService, new Class[0], new Object[0]);
                    accountUser.token = (String) token;
                    accountUser.userId = (String) userIdentifier;
                }
            } catch (Exception e) {
                CashierUtils.logMetric("risk_dp_account_fail", 0L, 100);
                RiskLogger.log("getDPPassportUser", e.getMessage());
            }
            return accountUser;
        }
        try {
            Object userCenter = RiskUtils.newInstance("com.meituan.passport.UserCenter", new Class[]{Context.class}, new Object[]{context});
            // If there is no UserCenter or no logged-in user object, the result stays null.
            if (userCenter != null) {
                Object user = RiskUtils.invokeMethod("getUser", userCenter, new Class[0], new Object[0]);
                if (user != null) {
                    accountUser = new AccountUser();
                    accountUser.token = (String) RiskUtils.getFieldValue("token", user);
                    // The id field may hold a number, so String.valueOf gives its decimal text, or
                    // "null" when absent.
                    accountUser.userId = String.valueOf(RiskUtils.getFieldValue("id", user));
                }
            }
        } catch (Exception e2) {
            CashierUtils.logMetric("risk_mt_account_fail", 0L, 100);
            RiskLogger.log("getMTPassportUser", e2.getMessage());
        }
        return accountUser;
    }

    public static int getReactViewId(View view) {
        // This has the same ReactContext requirement as dispatchViewEvent.
        return c0.e((ReactContext) view.getContext());
    }

    public static String getUuid(Context context) {
        if (context == null && (context = RiskUtils.getContext()) == null) {
            return "";
        }
        String uuid;
        RiskLogger.log("getUuid", "start");
        try {
            uuid = UuidStrategy.getInstance().getUuid(context);
            // The backup UUID is consulted only when the primary one is null or empty.
            if (TextUtils.isEmpty(uuid)) {
                uuid = UuidStrategy.getInstance().getBackupUuid(context);
            }
            RiskLogger.log("getUuid", "end");
            return uuid;
        } catch (Exception e) {
            CashierUtils.logMetric("risk_uuid_fail", 0L, 100);
            RiskLogger.log("getUuid", "error " + e.getMessage());
        } catch (Error e2) {
            CashierUtils.logMetric("risk_uuid_fail", 0L, 100);
            RiskLogger.log("getUuid", "error " + e2.getMessage());
        }
        uuid = "";
        RiskLogger.log("getUuid", "end");
        return uuid;
    }

    public static void notifyCoverUpdate(View view) {
        // Views of other types, and call-out views without an observer, are ignored.
        if (view instanceof CustomCallOutView) {
            CoverViewListener coverUpdateObserver = ((CustomCallOutView) view).getCoverUpdateObserver();
            if (coverUpdateObserver != null) {
                coverUpdateObserver.onCoverUpdate();
            }
        }
    }

    public static int getBigTextDefaultViewId(Context context) {
        // The resource name and the type string ("id" here, "layout" or "drawable" further down)
        // select what is resolved. The same pattern repeats in each push getter below.
        return c_2.b(context).a(context, "push_big_bigtext_defaultView", "id");
    }

    public static int getBigViewDefaultViewId(Context context) {
        return c_2.b(context).a(context, "push_big_bigview_defaultView", "id");
    }

    public static int getNotificationContentId(Context context) {
        return c_2.b(context).a(context, "push_big_notification_content", "id");
    }

    public static int getNotificationDateId(Context context) {
        return c_2.b(context).a(context, "push_big_notification_date", "id");
    }

    public static int getNotificationIconId(Context context) {
        return c_2.b(context).a(context, "push_big_notification_icon", "id");
    }

    public static int getNotificationTitleId(Context context) {
        return c_2.b(context).a(context, "push_big_notification_title", "id");
    }

    public static int getExpandableBigImageLayoutId(Context context) {
        return c_2.b(context).a(context, "push_expandable_big_image_notification", "layout");
    }

    public static CIPStorageCenter getDefaultJinrongStorage() {
        // Both storage getters name the same "jinrong_sdk_data_set" store; this one takes no
        // context, and getJinrongStorage opens it with one.
        return CashierUtils.getStorageCenter("jinrong_sdk_data_set");
    }

    public static CIPStorageCenter getJinrongStorage(Context context) {
        return CashierUtils.openStorageCenter(context, "jinrong_sdk_data_set");
    }

    public static int getExpandableBigTextLayoutId(Context context) {
        return c_2.b(context).a(context, "push_expandable_big_text_notification", "layout");
    }

    public static int getPureBigViewBannerId(Context context) {
        return c_2.b(context).a(context, "push_pure_bigview_banner", "id");
    }

    public static int getPureBigViewExpandedId(Context context) {
        return c_2.b(context).a(context, "push_pure_bigview_expanded", "id");
    }

    public static int getPureCloseId(Context context) {
        return c_2.b(context).a(context, "push_pure_close", "id");
    }

    // Picks the layout by Flyme version, then by screen density.
    public static int getPurePicNotificationLayoutId(Context context) {
        c_2 resources = c_2.b(context);
        String layoutName;
        int flymeVersion = MzSystemUtils.getFlymeVersion();
        // Versions 1 through 6 take the else branch and the f6 layout, so the switch only sees 0
        // or below, or 7 and up.
        if (flymeVersion <= 0 || flymeVersion > 6) {
            switch (flymeVersion) {
                case 7:
                    layoutName = "push_pure_pic_notification_f7";
                    break;
                case 8:
                    layoutName = "push_pure_pic_notification_f8";
                    break;
                default:
                    // Unmatched versions, including 0 or below and anything above 8, fall through
                    // to a choice by screen density.
                    String density = String.valueOf(context.getResources().getDisplayMetrics().density);
                    // String.valueOf on a float gives text such as "2.0" or "2.75"; cutting it to
                    // three characters makes 2.75 compare as "2.7" and 3.375 as "3.3".
                    density = density.length() > 3 ? density.substring(0, 3) : density;
                    if ("2.0".equals(density) || "3.0".equals(density) || "4.0".equals(density) || "6.0".equals(density)) {
                        layoutName = "push_pure_pic_notification_f9";
                    } else {
                        // Continuing those examples, "3.3" picks the f9_337 layout, while "2.7" or
                        // a density such as "1.5" falls to f9_275.
                        layoutName = "3.3".equals(density) || "2.2".equals(density) ? "push_pure_pic_notification_f9_337" : "push_pure_pic_notification_f9_275";
                    }
                    break;
            }
        } else {
            layoutName = "push_pure_pic_notification_f6";
        }
        return resources.a(context, layoutName, "layout");
    }

    public static int getStatusBarIconId(Context context) {
        // Unlike the other push getters, this one resolves a drawable rather than an id or layout.
        return c_2.b(context).a(context, "stat_sys_third_app_notify", "drawable");
    }
}
