/*
 * Exposes home-screen shortcut and widget operations (add, pinned add, query, update, delete) as
 * MSI API methods. Each entry point checks its params, builds a launch Intent, and calls
 * buildInfoToSdk. That method checks platform support and builds a ShortcutInfoCompat. When an
 * icon URL must be shown, it first loads the image with Picasso at launcher icon size.
 * callSdkWithInfo then routes the operation code to ShortcutHelper, and every outcome is reported
 * through the MsiContext callbacks rather than a return value.
 */
package com.meituan.msi.api.shortcut;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.MsiContext;
import com.sankuai.common.utils.shortcut.ShortcutHelper;
import com.sankuai.common.utils.shortcut.ShortcutInfoCompat;
import com.sankuai.common.utils.shortcut.ThreadPoolConfig;
import com.sankuai.common.utils.shortcut.WidgetProviderInfo;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.O)
public class ShortcutApi implements IMsiApi {
    private static final int NOT_SUPPORT_LOWER_O = 10006; //系统版本低于api 26
    private static final int NOT_SUPPORT_OPERATION = 10007; //操作不支持：当前的shortcutType类型不支持当前的操作
    static final int SHORTCUT_ALREADY_EXIT = 10005;
    static final int LOAD_IMAGE_ERROR = 20003;
    private static final int OPERATION_ERROR = 21002;

    /**
     * Sent under the scene extra in mini-program intents built by the three-argument
     * createShortcutIntent.
     */
    private static final int OPEN_FROM_SHORTCUT = 1023;
    private static final String APP_ID = "appId";
    private static final String SCENE = "scene";
    private static final String  URL_SCHEME_KEY = "redirectUrl";
    /**
     * Default target activities for the scope.mmpAppId and scope.mscAppId actions when no exported
     * custom activity name is supplied.
     */
    private static final String MMP_SCHEME_ACTIVITY = "com.meituan.mmp.lib.RouterCenterActivity";
    private static final String MSC_SCHEME_ACTIVITY = "com.meituan.msc.modules.container.MSCActivity";


    /**
     * Must pass before any ShortcutHelper call: first the API level, then whether ShortcutHelper
     * supports this type and operation pair. The message joins the numbers without spaces, so type
     * 2 with operation 1 yields "2not support1".
     */
    public static void assertEnvSupport(int shortcutType, int operationType) throws ApiException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new ApiException("not support lower O", 1, NOT_SUPPORT_LOWER_O);
        }
        if (!ShortcutHelper.isSupported(ApiPortalGlobalEnv.getContext(), shortcutType, operationType)) {
            String msg =
                    shortcutType + "not support" + operationType;
            throw new ApiException(msg, 1, NOT_SUPPORT_OPERATION);
        }
    }

    /**
     * Types 1 and 2 need a label and a target, and add (1) and update (17) also need an icon URL.
     * Type 3 needs widgetProviderId and label. Any other type passes unchecked. Query (16) skips
     * the icon rule, and every failure uses category 2 with code 29999.
     */
    private void assertParamValid(ShortcutParams p, int operationType) throws ApiException {
        if (p.shortcutType == 2
                || p.shortcutType == 1) {
            if (TextUtils.isEmpty(p.label) || TextUtils.isEmpty(p.target)) {
                String msg = "label、target must not null when add shortCut on shortcutType:" + p.shortcutType;
                throw new ApiException(msg, 2, 29999);
            }
            if (operationType == 1 || operationType == 17) {
                if (TextUtils.isEmpty(p.icon)) {
                    String msg = "icon must not null when add shortCut on shortcutType:" + p.shortcutType;
                    throw new ApiException(msg, 2, 29999);
                }
            }
        }
        if (p.shortcutType == 3) {
            if (TextUtils.isEmpty(p.widgetProviderId) || TextUtils.isEmpty(p.label)) {
                String msg = "widgetProviderId or label must not null on shortcutType :" + p.shortcutType;
                throw new ApiException(msg, 2, 29999);
            }
        }
    }

    /**
     * Source-only marker with no value list, so it only documents parameters; the codes used here
     * are 1 add, 16 query, 17 update and 256 delete.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationType {
    }

    /**
     * 根据操作类型调用SDK
     * @param useCustomDialog: 是否使用自定义引导弹层
     */
    private void callSdkWithInfo(@OperationType int operationType, @NonNull ShortcutInfoCompat info,
                                 @NonNull MsiContext msiContext, boolean useCustomDialog, int shortcutType) {
        Context context = ApiPortalGlobalEnv.getContext();
        // Codes 1, 256 and 17 map to add, delete and update. Every other code, including query's
        // 16, falls to default and answers with whether the shortcut already exists.
        switch (operationType) {
            case 1:
                doRealAdd(info, msiContext, useCustomDialog, shortcutType);
                break;
            case 256:
                ThreadPoolConfig delRes = ShortcutHelper.deleteShortcut(context, info, shortcutType);
                reportResult(delRes, msiContext);
                break;
            case 17:
                ThreadPoolConfig res = ShortcutHelper.updateShortcut(context, info, shortcutType);
                reportResult(res, msiContext);
                break;
            default:
                boolean ishas = ShortcutHelper.hasShortcut(context, info, shortcutType);
                msiContext.onSuccess(new QueryShortcutResponse(ishas));
                break;
        }
    }

    /**
     * Widgets (type 3) get no intent. For other types, passing a null action and a null activity
     * makes isExportedActivity false, so the result is a plain ACTION_VIEW intent whose data is
     * the protocol, with no extras.
     */
    @Nullable
    private Intent createShortcutIntent(String protocol, int shortcutType) {
        if (shortcutType == 3) {
            return null;
        } else {
            return createShortcutIntent(null, null, protocol);
        }
    }

    private void doRealAdd(@NonNull ShortcutInfoCompat info, @NonNull MsiContext msiContext,
                           boolean useCustomDialog, int shortcutType) {
        Context context = ApiPortalGlobalEnv.getContext();
        // An existing shortcut ends the call with the ignorable SHORTCUT_ALREADY_EXIT error before
        // any dialog or add attempt.
        if (ShortcutHelper.hasShortcut(context, info, shortcutType)) {
            msiContext.onError(500, "The shortcut already exists", MSIError.getIgnoreError(SHORTCUT_ALREADY_EXIT));
            return;
        }
        // The hint dialog appears only when the caller did not ask for a custom dialog and an
        // activity is available. In the shown callers, only addPinShortcut can pass false. The add
        // runs right after show() without waiting for the user.
        if (!useCustomDialog && msiContext.getActivity() != null) {
            new ShortCutMessageDialog.Builder()
                    .setContext(msiContext.getActivity())
                    .setTitle("已尝试添加到桌面")
                    .setMessage("若添加失败，请前往系统设置，"
                            + "为当前应用打开\"创建桌面快捷方式\"权限")
                    .setRightViewStr("知道了")
                    .setListener(new ShortCutMessageDialog.OnButtonClickListener() {
                        @Override
                        public void onLeftClickListener(ShortCutMessageDialog dialog) {

                        }

                        @Override
                        public void onRightClickListener(ShortCutMessageDialog dialog) {
                            dialog.dismiss();
                        }
                    }).build().show();
        }
        ThreadPoolConfig addRes = ShortcutHelper.addShortcut(context, info, shortcutType);
        reportResult(addRes, msiContext);
    }

    @NonNull
    private ShortcutInfoCompat.ShortcutInfoCompatBuilder getDefaultInfoBuilder(@Nullable Intent intent, @NonNull ShortcutParams p) {
        Context context = ApiPortalGlobalEnv.getContext();
        // Widget provider lookup keyed by widgetProviderId; only the first match is used, and no
        // match leaves the provider class and RemoteViews null.
        List<WidgetProviderInfo> widgetList = ServiceLoader.loadServices(WidgetProviderInfo.class, p.widgetProviderId);
        final WidgetProviderInfo widgetProviderInfo = widgetList.isEmpty() ? null : widgetList.get(0);
        final Class providerCls = widgetProviderInfo == null ? null : widgetProviderInfo.getWidgetProvider();
        final RemoteViews remoteViews = widgetProviderInfo == null ? null : widgetProviderInfo.getRemoteViews();

        ShortcutInfoCompat.ShortcutInfoCompatBuilder builder = new ShortcutInfoCompat.ShortcutInfoCompatBuilder();
        builder.setId(p.id);
        builder.disableDuplicate();
        builder.setShortLabel(p.label);
        builder.setName(p.label);
        builder.setLongLabel(p.label);
        // The same intent fills the intents array, the main intent and the alternate intent. A
        // null intent (widgets, delete) gives a one-element array holding null.
        Intent[] intents = new Intent[]{intent};
        builder.setIntents(intents);
        builder.setIntent(intent);
        builder.setAlternateIntent(intent);
        builder.setWidgetProvider(providerCls);
        builder.setRemoteViews(remoteViews);
        builder.setLabel(p.label);
        return builder;
    }

    /**
     * Success reports an empty string. Failure reports, for example, "operation error:3 msg:busy"
     * when the helper returns code 3 and message busy, tagged with the ignorable OPERATION_ERROR.
     */
    private void reportResult(@NonNull ThreadPoolConfig result, @NonNull MsiContext context) {
        if (result.isSuccess()) {
            context.onSuccess("");
        } else {
            context.onError("operation" + " error:" + result.getCode() + " msg:" + result.getMessage(), MSIError.getIgnoreError(OPERATION_ERROR));
        }
    }

    /**
     * 添加pin shortcut
     */
    @MsiApiMethod(name = "addPinShortcut", onUiThread = true, request = PinShortcutParams.class)
    public void addPinShortcut(PinShortcutParams params, MsiContext context) throws ApiException {
        assertEnvSupport(2, 1);
        // Maps the pin request onto ShortcutParams: key becomes id, name becomes label, and picUrl
        // becomes icon. The type is fixed at 2, and target stays unset because the intent is built
        // from action, customSchemeActivity and protocol instead.
        ShortcutParams p = new ShortcutParams();
        p.id = params.key;
        p.label = params.name;
        p.shortcutType = 2;
        p.icon = params.picUrl;
        Intent intent = createShortcutIntent(params.action, params.customSchemeActivity, params.protocol);
        buildInfoToSdk(1, p, context,
                params.useCustomDialog, intent);
    }

    @MsiApiMethod(name = "addShortcut", onUiThread = true, request = ShortcutParams.class)
    public void addShortcut(ShortcutParams params, MsiContext context) throws ApiException {
        // Passes true for useCustomDialog, so the add path never shows the hint dialog.
        assertParamValid(params, 1);
        Intent intent = createShortcutIntent(params.target, params.shortcutType);
        buildInfoToSdk(1, params, context, true, intent);
    }

    /**
     * 将参数构造为SDK对应的参数,并调用SDK
     *
     * @param operationType  操作类型
     * @param msiParams      msi解析的参数
     * @param msiContext     msi上下文
     * @param useCustomDialog 是否使用自定义弹层
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void buildInfoToSdk(@OperationType int operationType, @NonNull ShortcutParams msiParams, @NonNull MsiContext msiContext,
                               boolean useCustomDialog, @Nullable Intent intent) throws ApiException {
        assertEnvSupport(msiParams.shortcutType, operationType);
        // Widgets, requests without an icon, deletes and queries are built and dispatched at once
        // without an image. For example, a pinned add with an empty picUrl reaches this branch.
        if (msiParams.shortcutType == 3
                || TextUtils.isEmpty(msiParams.icon)
                || operationType == 256
                || operationType == 16) {

            ShortcutInfoCompat.ShortcutInfoCompatBuilder builder = getDefaultInfoBuilder(intent, msiParams);

            ShortcutInfoCompat defaultInfo = builder.build();
            callSdkWithInfo(operationType, defaultInfo, msiContext, useCustomDialog, msiParams.shortcutType);
        } else {
            ActivityManager mActivityManager = (ActivityManager) ApiPortalGlobalEnv.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Used for both width and height, so a launcher size of 192 resizes the image to
            // 192x192.
            int targetSize = mActivityManager.getLauncherLargeIconSize();

            final ShortcutInfoCompat.ShortcutInfoCompatBuilder builder = getDefaultInfoBuilder(intent, msiParams);

            // The load is asynchronous. This method returns before the outcome, and the SDK call
            // happens inside the callback.
            Picasso.with(ApiPortalGlobalEnv.getContext()).load(msiParams.icon).resize(targetSize, targetSize).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // 若bitmap为null，使用application的icon
                    int icon = ApiPortalGlobalEnv.getContext().getApplicationInfo().icon;
                    // When the bitmap is null, the application's icon resource is used instead. An
                    // error is reported only when both are missing.
                    if (icon == 0 && bitmap == null) {
                        msiContext.onError(500, "Get desktop widget icon failed", MSIError.getIgnoreError(OPERATION_ERROR));
                        return;
                    }
                    builder.setIcon(
                            bitmap != null ? Icon.createWithBitmap(bitmap) : Icon.createWithResource(ApiPortalGlobalEnv.getContext(), icon)
                    );
                    callSdkWithInfo(operationType, builder.build(), msiContext, useCustomDialog, msiParams.shortcutType);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    // Unlike the other failures here, a failed image load reports a general error
                    // rather than an ignorable one.
                    msiContext.onError(500, "Failed to load image", MSIError.getGeneralError(LOAD_IMAGE_ERROR));
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }
            });
        }
    }

    @MsiApiMethod(name = "queryShortcut", onUiThread = true, request = ShortcutParams.class, response = QueryShortcutResponse.class)
    public void queryShortcut(ShortcutParams params, MsiContext context) throws ApiException {
        // Query skips the icon rule. buildInfoToSdk sends code 16 down the no-image branch, and
        // callSdkWithInfo's default case answers with hasShortcut.
        assertParamValid(params, 16);
        Intent intent = createShortcutIntent(params.target, params.shortcutType);
        buildInfoToSdk(16, params, context, true, intent);
    }

    @MsiApiMethod(name = "updateShortcut", onUiThread = true, request = ShortcutParams.class)
    public void updateShortcut(ShortcutParams params, MsiContext context) throws ApiException {
        // For types 1 and 2, validation requires an icon URL, so updates of those types always
        // take the image-loading branch.
        assertParamValid(params, 17);
        Intent intent = createShortcutIntent(params.target, params.shortcutType);
        buildInfoToSdk(17, params, context, true, intent);
    }

    /**
     * 创建自定义快捷方式Intent
     *
     * @param action         Intent的Action
     * @param protocolString 要Intent传输的协议
     * @return Intent
     */
    @NonNull
    private Intent createShortcutIntent(@Nullable String action, @Nullable String customSchemeActivity, @NonNull String protocolString) {
        Context context = ApiPortalGlobalEnv.getContext();
        // Every intent views inside this app's own package. The cases below are tried in order,
        // and the first match returns.
        Intent intent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .setPackage(context.getPackageName());

        // For example, action scope.mmpAppId with protocol abc and no custom activity targets
        // RouterCenterActivity with appId=abc and scene=1023. Here the protocol travels as an
        // extra, not as intent data.
        if (TextUtils.equals(action, "scope.mmpAppId")) {
            String activity = isExportedActivity(context, customSchemeActivity) ? customSchemeActivity : MMP_SCHEME_ACTIVITY;
            intent.setComponent(new ComponentName(context, activity))
                    .putExtra(APP_ID, protocolString)
                    .putExtra(SCENE, OPEN_FROM_SHORTCUT);
            return intent;
        }

        if (TextUtils.equals(action, "scope.mscAppId")) {
            String activity = isExportedActivity(context, customSchemeActivity) ? customSchemeActivity : MSC_SCHEME_ACTIVITY;
            intent.setComponent(new ComponentName(context, activity))
                    .putExtra(APP_ID, protocolString)
                    .putExtra(SCENE, OPEN_FROM_SHORTCUT);
            return intent;
        }

        // Any other action with an exported custom activity targets that activity explicitly and
        // sends the protocol both as data and as the redirectUrl extra.
        if (isExportedActivity(context, customSchemeActivity)) {
            intent.setComponent(new ComponentName(context.getPackageName(), customSchemeActivity));
            intent.setData(Uri.parse(protocolString));
            intent.putExtra(URL_SCHEME_KEY, protocolString);
            return intent;
        }

        // Fallback intent has no component, so it resolves within the package by its data. The
        // redirectUrl extra is added only for the scope.scheme action.
        intent.setData(Uri.parse(protocolString));
        if (TextUtils.equals(action, "scope.scheme")) {
            intent.putExtra(URL_SCHEME_KEY, protocolString);
        }
        return intent;
    }

    /**
     * Whether the app's manifest has this activity and lets other apps open it; a shortcut opens
     * no other activity of the app.
     */
    private static boolean isExportedActivity(Context context, @Nullable String activity) {
        try {
            // An empty name short-circuits before the lookup. A class that does not resolve throws
            // NameNotFoundException, which maps to false.
            return !TextUtils.isEmpty(activity) && context.getPackageManager()
                    .getActivityInfo(new ComponentName(context, activity), 0).exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @MsiApiMethod(name = "deleteShortcut", onUiThread = true, request = ShortcutParams.class)
    public void deleteShortcut(ShortcutParams params, MsiContext context) throws ApiException {
        // Delete skips parameter checks and passes no intent. Code 256 routes to the no-image
        // branch, so no icon is ever loaded.
        buildInfoToSdk(256, params, context, true, null);
    }


}
