/*
 * Shows a confirm dialog that offers a locked user a call to customer service, and reports that it
 * was shown. showCustomerServiceDialog builds the dialog with a cancel button and a call button.
 * Each button logs a funnel click tagged with the label from getScene, and the call button then
 * dials through callServicePhone. Showing the dialog also hides the operator login dialog where
 * needed and sends a view event and a 40X error report.
 */
package com.meituan.passport.handler.resume;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.skyeyemonitor.module.LoginErrorMonitor;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.OperatorLoginDialogUtils;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.utils.StatisticsUtils;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户冻结：全局用户弹窗工具类，现在提供联系客服处理
 */

public class UserLockUtils {

    /**
     * Opens the service phone URI from resources with ACTION_VIEW in a new task, then toasts the
     * service-time text. If no app can handle the intent, a snackbar on the content view says the
     * device cannot make calls.
     */
    private static void callServicePhone(Activity context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getString(context, R.string.passport_service_phone_uri)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Toast.makeText(context, Utils.getString(context, R.string.passport_service_phone_time), Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            PassportSnackbarBuilder.makeSnackBar(context.getWindow().getDecorView().findViewById(android.R.id.content), Utils.getString(context, R.string.passport_device_donot_support_phone_call)).show();
        }
    }

    public static void showCustomerServiceDialog(final Activity context, final int code, String unlockMessage, final int sceneType) {
        final ConfirmDialog dialog;

        //定义按钮
        final String btnText = Utils.getString(context, R.string.passport_phone_call);
        final String rejectBtnText = Utils.getString(context, R.string.passport_cancel);

        // The dialog text is always the fixed resource message. unlockMessage is used only in the
        // error report further down.
        dialog = ConfirmDialog.Builder.getInstance()
                .setLayout(R.layout.passport_fragment_privacy_agreement_dialog)
                .setExpect(2)
                .setMessage(Utils.getString(context, R.string.passport_unlock_402_msg))
                .setRejectButtonText(rejectBtnText)
                .setRejectButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginFunnelManager.getInstance().lockDialogButtonClick(context, rejectBtnText, code, getScene(sceneType));
                    }
                })
                .setAgreeButtonText(btnText)
                .setAgreeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginFunnelManager.getInstance().lockDialogButtonClick(context, btnText, code, getScene(sceneType));
                        callServicePhone(context);
                    }
                })
                .build();

        // Nothing is shown or reported unless the context is a FragmentActivity, because the dialog needs its
        // support fragment manager.
        if (dialog != null && (context instanceof FragmentActivity)) {
            // After the lock dialog appears, OperatorLoginDialogUtils is asked to hide the
            // operator login dialog if one is showing.
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "reopenAgreementDialog");
            OperatorLoginDialogUtils.hideOperatorLoginDialogIfNeeded((FragmentActivity) context);

            // The view event carries the lock code and the scene label, with the same label the
            // button clicks report.
            Map<String, Object> values = new HashMap<>();
            values.put("result", code);
            values.put("login_process_type", getScene(sceneType));
            StatisticsUtils.viewEvent(ConfirmDialog.class, "b_group_inkl3zu2_mv", "c_group_brsi2nos", values);

            //异常上报 code 40X
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("code",code);
            hashMap.put("message",unlockMessage);
            LoginErrorMonitor.reportCode40X(code, hashMap);
        }
    }

    /**
     * 用来赋值登录场景
     *
     * @param sceneType
     * @return
     */
    public static String getScene(int sceneType) {
        // Maps SCENE_USERID_LOGIN to the login-guide label and SCENE_USERID_BIND_PHONE to the
        // bind-phone label. SCENE_OTHER and any unknown value, such as 7, both give the "other"
        // label.
        switch (sceneType) {
            case SCENE_USERID_LOGIN:
                return "登录引导页发起的登录流程";
            case SCENE_USERID_BIND_PHONE:
                return "绑定手机号流程";
            case SCENE_OTHER:
            default:
                return "其他";
        }
    }

    /**
     * The sceneType values callers pass to showCustomerServiceDialog and getScene.
     */
    public static final int SCENE_USERID_LOGIN = 0;
    public static final int SCENE_USERID_BIND_PHONE = 1;
    public static final int SCENE_OTHER = 2;
}
