/*
 * Shows a dialog asking the user to allow storage writing for a share, with an exit button and a
 * retry button. Exit goes through ClickRouter and retry calls openPermissionSettings, and both
 * buttons also send a click statistics event. Retry either refreshes the posters through a
 * SettingsCallbackImpl, or opens the app settings and sets pendingPermissionCheck. When the user
 * comes back, onResume then checks the permission, calls open or close on the PermissionCallback
 * and dismisses the dialog.
 */
package com.sankuai.android.share.common;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.passport.onekeylogin.outer.ClickRouter;
import com.sankuai.android.share.ShareIdRes;
import com.sankuai.android.share.ShareLayoutRes;
import com.sankuai.android.share.common.util.DensityUtil;
import com.sankuai.android.share.common.util.GradientBuilder;
import com.sankuai.android.share.util.PermissionUtils;
import com.sankuai.android.share.util.StatisticsUtils2;

import java.util.HashMap;

/**
 * Dialog asking for the storage permission needed for sharing.
 */
public final class PermissionDialogFragment extends DialogFragment{
    /**
     * When true, onViewCreated draws the exit button with a gray outline and makes all three texts
     * bold.
     */
    public boolean useBoldText = false;
    /**
     * The three texts stay null unless initDefaultTexts runs, and onViewCreated only replaces a
     * layout text when its field is non-empty.
     */
    private String loadErrorText;
    private String exitText;
    private String retryText;
    private PermissionCallback callback;
    private SettingsCallback settingsCallback;
    // 权限开启标志
    private boolean pendingPermissionCheck;


    public static void openPermissionSettings(PermissionDialogFragment dialog) {
        if (dialog.settingsCallback != null) {
            ((SettingsCallbackImpl) dialog.settingsCallback).onRefresh();
        } else {
            PermissionUtils.openAppSettings(dialog.getActivity());
            dialog.pendingPermissionCheck = true;
        }
    }

    /**
     * Dismisses first and then calls close, which for PermissionDialogCallback finishes the
     * activity; with no callback the dialog just disappears.
     */
    public static void dismissDialog(PermissionDialogFragment dialog) {
        dialog.dismissAllowingStateLoss();
        if (dialog.callback != null) {
            dialog.callback.close();
        }
    }

    /**
     * 显示权限Dialog
     */
    public static void showPermissionDialog(FragmentManager manager, PermissionCallback callback) {
        if (manager == null) {
            return;
        }
        DialogFragment dialogFragment;
        // Reusing a dialog already added under this tag prevents stacking two copies. A reused
        // dialog keeps its own callback and ignores the one passed in.
        Fragment fragment = manager.findFragmentByTag("sharePermission");
        if (fragment instanceof DialogFragment) {
            dialogFragment = (DialogFragment) fragment;
        } else {
            dialogFragment = new PermissionDialogFragment();
            PermissionDialogFragment permissionDialogFragment = (PermissionDialogFragment) dialogFragment;
            permissionDialogFragment.callback = callback;
        }
        // commitAllowingStateLoss lets this run after the activity saved its state, at the risk of
        // the added dialog being lost on restore.
        if (!dialogFragment.isAdded()) {
            manager.beginTransaction()
                    .add(dialogFragment, "sharePermission")
                    .commitAllowingStateLoss();
        }
    }

    public void initDefaultTexts() {
        this.loadErrorText = "加载失败，请刷新重试";
        this.exitText = "退出";
        this.retryText = "刷新重试";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background leaves only the rounded white shape set in
            // onViewCreated visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(ShareLayoutRes.share_permission_dialog, container, false);
    }

    // resume的时候 check权限
    @Override
    public void onResume() {
        super.onResume();
        if (callback != null && pendingPermissionCheck) {
            // A result above 0 is taken as granted, and any other result closes the share.
            if (Privacy.createPermissionGuard().checkPermission(getActivity(), "Storage.write","YOUR_PRIVACY_TOKEN") > 0) {
                callback.open();
            } else {
                callback.close();
            }
            // 获取弹窗fragment对象
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            if (fragmentManager != null) {
                Fragment fragment = fragmentManager.findFragmentByTag("sharePermission");
                if (fragment instanceof DialogFragment && fragment.isAdded()) {
                    // 消失
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
            // Clearing the flag means later resumes, such as returning from another screen, do not
            // check again or call the callback again.
            pendingPermissionCheck = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(ShareIdRes.title);
        TextView notOpenView = (TextView) view.findViewById(ShareIdRes.notOpenView);
        TextView openView = (TextView) view.findViewById(ShareIdRes.openView);

        // The instanceof test also acts as a null check for a view missing from the layout.
        if (!TextUtils.isEmpty(loadErrorText) && title instanceof TextView) {
            title.setText(loadErrorText);
        }

        if (!TextUtils.isEmpty(exitText) && notOpenView instanceof TextView) {
            notOpenView.setText(exitText);
        }

        if (!TextUtils.isEmpty(this.retryText) && openView instanceof TextView) {
            openView.setText(this.retryText);
        }
        // 设置背景
        GradientBuilder builder = GradientBuilder.create();
        builder.setSolidColor(Color.WHITE);
        // 设置圆角
        builder.setCornerRadius(DensityUtil.dp2px(getActivity(), 12f));
        builder.applyTo(view);

        if (useBoldText) {
            // 使用粗体文字
            try {
                GradientBuilder b = GradientBuilder.create();
                b.setSolidColor(Color.WHITE);
                b.setStroke(DensityUtil.dp2px(getActivity(), 1f), Color.parseColor("#E6E6E6"));
                b.setCornerRadius(DensityUtil.dp2px(getActivity(), 22.5f));
                b.applyTo(notOpenView);
            } catch (Exception e) {
            }
            notOpenView.setTypeface(Typeface.DEFAULT_BOLD);
            openView.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            GradientBuilder b = GradientBuilder.create();
            b.setSolidColor(com.huawei.secure.android.common.encrypt.aes.a_2.k("#0A000000", -1));
            b.setCornerRadius(DensityUtil.dp2px(getActivity(), 22.5f));
            b.applyTo(notOpenView);
        }
        GradientBuilder b = GradientBuilder.create();
        b.setGradientColors(com.huawei.secure.android.common.encrypt.aes.a_2.k("#FFE74D", -256),
                com.huawei.secure.android.common.encrypt.aes.a_2.k("#FFD70F", -256));
        b.setCornerRadius(DensityUtil.dp2px(getActivity(), 22.5f));
        b.applyTo(openView);

        // Both buttons are wrapped so the click action runs first and the statistics event is sent
        // after it.
        notOpenView.setOnClickListener(new StatisticsClickListener(new ClickRouter(this, 1)));
        openView.setOnClickListener(new StatisticsClickListener(new PermissionOpenListener(this)));

        // The view statistics event is only sent once the statistics library is initialized.
        if (Statistics.isInitialized()) {
            StatisticsUtils2.StatisticsEvent ev = StatisticsUtils2.viewEvent("b_group_qtfcjs75_mv", null);
            ev.withCid("c_sxr976a");
            ev.send();
        }
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void setSettingsCallback(@Nullable SettingsCallback settingsCallback) {
        this.settingsCallback = settingsCallback;
    }

    public interface PermissionCallback {
        void open();

        void close();
    }

    public interface SettingsCallback {
    }

    private static final class StatisticsClickListener implements View.OnClickListener {
        private final View.OnClickListener clickListener;

        public StatisticsClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }

            // The button's current text is sent as button_name, so changing exitText or retryText
            // changes what is recorded.
            if (v instanceof TextView && Statistics.isInitialized()) {
                HashMap<String, Object> val = new HashMap<>();
                val.put("button_name", ((TextView) v).getText());
                StatisticsUtils2.StatisticsEvent ev = StatisticsUtils2.clickEvent("b_group_qtfcjs75_mc", val);
                ev.withCid("c_sxr976a");
                ev.send();
            }
        }
    }
}
