/*
 * Hosts the phone-binding flow: it reads the ticket, current page, login type and an exception
 * code from the launching intent, reports a funnel event, and navigates to the first page. That
 * first page is the operator page when operator login is supported and the plugin hook does not
 * ask for SMS binding; otherwise it is the SMS phone-entry page. A navigation listener rebinds the
 * toolbar back button and help menu on every page change. Toolbar and system back both go through
 * a quit-retention dialog, which two flags limit to one showing per flow (operator or SMS). The
 * static bindPhoneSource is shared with fragments, which set it when they resume.
 */
package com.meituan.passport.bindphone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.meituan.passport.BaseActivity;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.R;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.utils.Arguments;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.OauthUtil;
import com.meituan.passport.utils.PassportDisplayUtils;
import com.meituan.passport.utils.ServiceLoaderUtils;
import com.meituan.passport.utils.StatisticsUtils;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportToolbar;
import com.sankuai.meituan.navigation.NavController;
import com.sankuai.meituan.navigation.Navigation;
import com.sankuai.meituan.navigation.common.NavDestination;

/**
 * 绑定手机页面的宿主Activity
 * 承载绑定手机页面的宿主Activity，绑定手机流程的fragment会展示在该Activity中
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class BindPhoneActivity extends BaseActivity {
    /**
     * Keys used both for the launching intent extras and for the argument bundle handed to each
     * fragment.
     */
    public static final String BIND_PHONE_CURRENT_PAGE = "currentPage";
    public static final String BIND_PHONE_TICKET = "ticket";
    public static final String BIND_PHONE_LOGIN_TYPE = "loginType";
    public static final String BIND_PHONE_CODE = "code";

    //绑定手机页面的来源
    public static final String BIND_PHONE_SOURCE_OPERATOR = "一键绑定";
    public static final String BIND_PHONE_SOURCE_DYNAMIC = "输入手机号绑定";
    //当前绑定手机的阶段（来自一键绑定，或者手动输入手机号）用以区分统计
    private static String bindPhoneSource = "-999";

    private boolean isPhoneInputFirst = true;

    //分别为标题栏、展示fragment的容器
    private PassportToolbar toolbar;
    private View fragmentContainerView;

    private String ticket;
    private String currentPage;
    private String loginType;
    private int disPlayType;

    private int exceptionCode;

    /**
     * fragment切换时，根据当前页面设置标题栏的返回按钮和帮助按钮
     */
    private NavController.OnNavigatedListener fragmentSwitchCallback = new NavController.OnNavigatedListener() {

        @Override
        public void onNavigated(@NonNull NavController navigation, @NonNull NavDestination entry) {
            // The destination label is mapped to a NavagateNode, and the back button is rebuilt
            // for that page; the default case installs no back handler here.
            NavagateNode node = NavagateNode.from(entry.getLabel().toString());
            switch (node) {
                case BindDynamic:
                    toolbar.setBackImage(R.drawable.passport_actionbar_back, view -> {
                        reportBackBtn("短信绑定输入手机号");

                        // The first toolbar back on this page shows the retention dialog, which
                        // clears the flag; a later press calls onBackPressed, which then finds the
                        // flag false and really leaves.
                        if (isShowQuitAlertDialogDynamic) {

                            showQuitAlertDialog(Utils.getString(R.string.passport_bind_phone_retain_dialog_content), Utils.getString(R.string.passport_bind_continue_login), node);
                        } else {
                            onBackPressed();
                        }

                    });
                    break;
                case BindChinaMobile:
                    toolbar.setBackImage(R.drawable.passport_actionbar_back, view -> {
                        reportBackBtn("运营商绑定");

                        // Same pattern as the SMS page, but gated by the operator flag, so the two
                        // flows keep separate one-time dialogs.
                        if (isShowQuitAlertDialogOperator) {
                            showQuitAlertDialog(Utils.getString(R.string.passport_bind_phone_retain_dialog_content), Utils.getString(R.string.passport_bind_continue_login), node);
                        } else {
                            onBackPressed();
                        }
                    });
                    break;

                case BindDynamicVerify:
                    toolbar.setBackImage(R.drawable.passport_actionbar_back, view -> {
                        reportBackBtn("短信绑定输入验证码");

                        if (isShowQuitAlertDialogDynamic) {
                            // The verify page uses its own dialog text and, once the dialog has
                            // been used, goes up one level in the navigation graph instead of
                            // leaving the activity.
                            showQuitAlertDialog(Utils.getString(R.string.passport_bind_phone_retain_dialog_content_v2), Utils.getString(R.string.passport_bind_continue_wait_dynamic_code), node);
                        } else {
                            Navigation.findNavController(fragmentContainerView).navigateUp();
                        }
                    });
                    break;
                default:
                    break;

            }
            // Colors are applied after any back image has been set, on every navigation.
            toolbar.setBackImageColor(Utils.getToolbarColor(BindPhoneActivity.this));
            toolbar.setMenuTextColor(Utils.getToolbarColor(BindPhoneActivity.this));
            // A help listener supplied through PassportUIConfig wins; without one, the menu opens
            // the bind-phone help for the current node and the OAuth type derived from loginType.
            if (PassportUIConfig.showHelpButton()) {
                if (PassportUIConfig.getHelpButtonClickListener() != null) {
                    toolbar.setMenu(R.string.passport_menu_help, PassportUIConfig.getHelpButtonClickListener());
                } else {
                    toolbar.setMenu(R.string.passport_menu_help, view -> Utils.gotoHelpDetailBindPhone(BindPhoneActivity.this, node, BaseBindPhoneFragment.getOauthType(loginType)));
                }

            }
        }

    };

    /**
     * Both flags start true and are cleared the first time their dialog is shown; the toolbar
     * listener and interceptBackPressEvent both read them.
     */
    private boolean isShowQuitAlertDialogOperator = true;
    private boolean isShowQuitAlertDialogDynamic = true;

    /**
     * 获取首个展示的node信息
     *
     * @return
     */
    private NavagateNode.PathNode getPathNode() {
        // Example: operator login supported but the hook returns true gives DYNAMIC; operator
        // login unsupported gives DYNAMIC whatever the hook says.
        boolean useDynamicCodeBindPhone = PassportPlugins.getInstance().getLoginTabOrderHook().useDynamicCodeBindPhone();
        if (ServiceLoaderUtils.supportOperatorLogin() && !useDynamicCodeBindPhone) {
            return NavagateNode.PathNode.CHINA_MOBILE;
        } else {
            return NavagateNode.PathNode.DYNAMIC;
        }

    }

    /**
     * validateArguments runs before the layout so that ticket, page and login type are set before
     * any fragment is created. The listener is registered before the first navigation so that it
     * sees that navigation too.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定手机时关闭自动PV上报
        StatisticsUtils.disablePassportAutoPV(this);

        validateArguments();
        setContentView(R.layout.passport_activity_login_navigation_bindphone);
        initToolbar();
        fragmentContainerView = BindPhoneActivity.this.findViewById(R.id.fragment_container);
        //为fragment容器的导航注册切换回调
        Navigation.findNavController(fragmentContainerView).addOnNavigatedListener(fragmentSwitchCallback);
        //切换第一个fragment
        switchToFirstFragment();
    }

    /**
     * Display type 1 selects the elder theme and any other value selects the normal one; the value
     * is also kept in disPlayType.
     */
    @Override
    protected void setTheme() {
        disPlayType = PassportDisplayUtils.getAppDisplayType();
        if (disPlayType == 1) {
            setTheme(R.style.BindPhoneThemeElder);
        } else {
            setTheme(R.style.BindPhoneThemeNormal);
        }

    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar acts as the action bar, but its title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    /**
     * 切换宿主展示的第一个fragment
     */
    public void switchToFirstFragment() {
        //确定展示的首个fragment
        NavagateNode.PathNode initNode = getPathNode();

        if (initNode == null) {
            return;
        } else {
            LoganManager.w("switchToFirstFragment", "node:" + initNode.uniqueCode(), "");
        }

        // Fragments receive the same ticket, current page and login type that the activity read
        // from its intent.
        Bundle argument = new Arguments.Builder().ticket(ticket).build();
        argument.putString(BIND_PHONE_CURRENT_PAGE, currentPage);
        argument.putString(BIND_PHONE_LOGIN_TYPE, loginType);
        switch (initNode) {
            case CHINA_MOBILE:
                Utils.jumpToTargetByNavigation(this, NavagateNode.BindChinaMobile.navigationId(), argument);
                break;
            case DYNAMIC:
            default:
                // resetRequestCode is called only on the SMS path, just before navigating to that
                // page.
                DynamicBindPhoneFragment.resetRequestCode();
                Utils.jumpToTargetByNavigation(this, NavagateNode.BindDynamic.navigationId(), argument);
                break;
        }
    }

    public static String getBindPhoneSource() {
        return bindPhoneSource;
    }

    /**
     * This compares references, so it is true when the constant itself was passed to
     * setBindPhoneSource, as BindPhoneMobileIndexFragment does.
     */
    public static boolean isDynamicCodeSource() {
        return bindPhoneSource == BIND_PHONE_SOURCE_DYNAMIC;
    }

    /**
     * @param backDes    返回按钮所在的页面
     */
    private void reportBackBtn(String backDes) {

        MetricsUtil.reportCloseAndBackBtn("返回", backDes);
    }

    /**
     * 验证传入的参数是否合法
     */
    private void validateArguments() {
        if (getIntent() == null) {
            finish();
        }
        ticket = getIntent().getStringExtra(BIND_PHONE_TICKET);
        currentPage = getIntent().getStringExtra(BIND_PHONE_CURRENT_PAGE);
        loginType = getIntent().getStringExtra(BIND_PHONE_LOGIN_TYPE);
        // When the extra is absent, exceptionCode takes the default 101155, and it is passed on to
        // the funnel report.
        exceptionCode = getIntent().getIntExtra(BIND_PHONE_CODE, 101155);
        LoginFunnelManager.getInstance().bindPhoneReport(this, loginType, "-999", exceptionCode);

        // An empty or missing ticket finishes the activity.
        if (TextUtils.isEmpty(ticket)) {
            finish();
        }
    }


    /**
     * 设置绑定手机页面的来源
     *
     * @param bindPhoneSource
     */
    public static void setBindPhoneSource(String bindPhoneSource) {
        BindPhoneActivity.bindPhoneSource = bindPhoneSource;
    }

    @Override
    public void onBackPressed() {
        // Every system back press is routed through the interception logic; super.onBackPressed is
        // reached only from there.
        interceptBackPressEvent();
    }

    /**
     * 拦截backpress事件，分别处理不同的情况
     */
    private void interceptBackPressEvent() {
        // With no current destination or no label, the back press is ignored.
        NavDestination entry = Navigation.findNavController(fragmentContainerView).getCurrentDestination();
        if (entry != null && entry.getLabel() != null) {
            NavagateNode node = NavagateNode.from(entry.getLabel().toString());
            //当前为输入手机号页面
            if (node == NavagateNode.BindDynamic) {
                if (isShowQuitAlertDialogDynamic) {

                    showQuitAlertDialog(Utils.getString(R.string.passport_bind_phone_retain_dialog_content), Utils.getString(R.string.passport_bind_continue_login), NavagateNode.BindDynamic);
                } else {
                    // Leaving without the dialog closes the page and records a failed OAuth
                    // result.
                    super.onBackPressed();
                    OauthUtil.setOauthResult(false);
                }
            }

            else {
                // The label is mapped again here; any destination other than the two SMS pages
                // falls into the operator branch.
                if (NavagateNode.from(entry.getLabel().toString()) == NavagateNode.BindDynamicVerify) {
                    if (isShowQuitAlertDialogDynamic) {
                        showQuitAlertDialog(Utils.getString(R.string.passport_bind_phone_retain_dialog_content_v2), Utils.getString(R.string.passport_bind_continue_wait_dynamic_code), NavagateNode.BindDynamicVerify);
                    } else {
                        Navigation.findNavController(fragmentContainerView).navigateUp();
                    }
                } else {
                    if (isShowQuitAlertDialogOperator) {
                        showQuitAlertDialog(Utils.getString(R.string.passport_bind_phone_retain_dialog_content), Utils.getString(R.string.passport_bind_continue_login), NavagateNode.BindChinaMobile);
                    } else {
                        super.onBackPressed();
                        OauthUtil.setOauthResult(false);
                    }
                }
            }
        }
    }

    /**
     * 展示退出挽留弹窗
     * 调用的时候动态传入提示语和按钮内容
     *
     */
    private void showQuitAlertDialog(String alertContent, String agreeName, final NavagateNode pageType) {

        // The flag is checked and cleared before anything is shown, so each flow's dialog appears
        // once; a pageType outside these three skips the check. Example: the first back on the SMS
        // page shows the dialog, and the second back goes straight through.
        if (pageType == NavagateNode.BindChinaMobile) {
            if (!isShowQuitAlertDialogOperator) {
                return;
            }
            this.setShowQuitAlertDialogOperator(false);
        } else if (pageType == NavagateNode.BindDynamic || pageType == NavagateNode.BindDynamicVerify) {
            if (!isShowQuitAlertDialogDynamic) {
                return;
            }
            this.setShowQuitAlertDialogDynamic(false);
        }

        // The keyboard is hidden so it does not cover the dialog.
        Utils.hideKeybroad(this);
        int layout = R.layout.passport_fragment_privacy_agreement_dialog;
        final String rejectBtn = Utils.getString(R.string.passport_bind_phone_retain_dialog_cancel_btn);
        ConfirmDialog dialog = ConfirmDialog.Builder.getInstance()
                .setNullMessage(true)
                .setTitle(alertContent)
                .setAgreeButtonText(agreeName)
                .setRejectButtonText(rejectBtn)
                .setAgreeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Agreeing only reports the click; the user stays on the current page.
                        LoginFunnelManager.getInstance().quitAlertDialogMCReport(BindPhoneActivity.this, BaseBindPhoneFragment.getOauthType(loginType), agreeName, pageType);


                    }
                }).setRejectButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginFunnelManager.getInstance().quitAlertDialogMCReport(BindPhoneActivity.this, BaseBindPhoneFragment.getOauthType(loginType), rejectBtn, pageType);
                        // Rejecting re-enters onBackPressed; the flag is already cleared, so this
                        // performs the real exit or navigate-up.
                        onBackPressed();
                    }
                }).setExpect(2)
                .setLayout(layout)
                .setDisableBackPress(true)
                .build();
        // Because the dialog is not cancelable and its back press is disabled, the user must pick
        // one of the two buttons.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "quitAlertDialog");

        LoginFunnelManager.getInstance().quitAlertDialogMVReport(this, BaseBindPhoneFragment.getOauthType(loginType), pageType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * These public setters let callers re-enable or suppress a flow's retention dialog.
     */
    public void setShowQuitAlertDialogDynamic(boolean showQuitAlertDialogDynamic) {
        isShowQuitAlertDialogDynamic = showQuitAlertDialogDynamic;
    }

    public void setShowQuitAlertDialogOperator(boolean showQuitAlertDialogOperator) {
        isShowQuitAlertDialogOperator = showQuitAlertDialogOperator;
    }
}
