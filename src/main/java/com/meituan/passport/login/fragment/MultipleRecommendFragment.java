/*
 * Runs the recommend-login screen that lists several remembered accounts. initViews filters the
 * stored users through RecommendHelper and falls back to normal login when none remain; otherwise
 * it wires the other-login area, the account list and the privacy terms. Row taps reach the
 * adapter's listener. A login tap is routed by api type, and a remove tap asks for confirmation,
 * deletes the stored user and updates the list. updateUI toggles manager mode in the adapter and
 * the surrounding views. The operator api type found in the list is kept for the privacy terms and
 * the page-view report.
 */
package com.meituan.passport.login.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.passport.R;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.exception.skyeyemonitor.module.RecommendLoginMonitor;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.utils.CommonHornUtils;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MultipleRecommendFragment extends RecommendLoginFragment {
    private MultipleRecommendAdapter adapter;
    /**
     * -999 means the list has no operator row; displayPrivacy sets the real value from the
     * adapter.
     */
    private int unknownOrOperatorType = -999;
    private TextView otherLoginTypeArea;

    @Override
    protected int getLayoutId() {
        return R.layout.passport_multiple_fragment_recommend;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        otherLoginTypeArea = view.findViewById(R.id.layout_other_login_type);
        privacyTv = view.findViewById(R.id.privacy_agreement_message);

        List<RecommendBean> data = filterRecommendBean();
        // An empty result jumps to normal login and returns before the adapter is created, so
        // adapter stays null; displayPrivacy and updateUI check for that.
        if (Utils.isEmpty(data)) {
            RecommendHelper.getInstance().jumpToNormalLogin(getActivity());
            return;
        }
        initClickListener();
        initRecycleView(view, data);
        displayPrivacy();
    }

    @Override
    public void onResume() {
        super.onResume();

        String operator = PassportPlugins.getInstance().getCurrentOperatorHook() == null ? "" : PassportPlugins.getInstance().getCurrentOperatorHook().getOperator();
        // Only when the list contains an operator row is the page view reported with the operator
        // string from the hook (empty without a hook); otherwise -999 is passed.
        if (unknownOrOperatorType != -999) {
            LoginFunnelManager.getInstance().pageView(getActivity(),
                    LoginFunnelManager.PAGE_INFO_RECOMMEND,
                    com.facebook.newarch.react.uimanager.drawable.d_2.g(operator, -999));
        } else {
            LoginFunnelManager.getInstance().pageView(getActivity(),
                    LoginFunnelManager.PAGE_INFO_RECOMMEND, -999);
        }
    }

    /**
     * Must run after initRecycleView because it reads the operator type from the adapter. Without
     * an adapter, the -999 default goes to initPrivacyTerms.
     */
    private void displayPrivacy() {
        if (adapter != null) {
            unknownOrOperatorType = adapter.getOperatorShowApi();
        }

        initPrivacyTerms(unknownOrOperatorType);
    }

    private List<RecommendBean> filterRecommendBean() {
        List<RecommendBean> src = RecommendUserManager.getInstance().getUserList();
        List<RecommendBean> data = new ArrayList<>();
        for (RecommendBean bean : src) {
            if (RecommendHelper.getInstance().shouldShowRecommendLogin(bean, true)) {
                data.add(bean);
            }
        }
        return data;
    }

    /**
     * The adapter rebinds with isRefresh true, so no exposure is reported again. In manager mode
     * the other-login area and the privacy text are hidden. Leaving it shows the privacy text
     * again only if the horn switch allows it.
     */
    public void updateUI(boolean isInManager) {
        if (adapter != null) {
            adapter.updateAllData(isInManager, true);
        }

        if (isInManager) {
            otherLoginTypeArea.setVisibility(View.GONE);
            privacyTv.setVisibility(View.INVISIBLE);
        } else {
            if (CommonHornUtils.showRecommendTermHorn()) {
                privacyTv.setVisibility(View.VISIBLE);
            }
            otherLoginTypeArea.setVisibility(View.VISIBLE);
        }
    }

    private void initRecycleView(View view, List<RecommendBean> data) {
        RecyclerView recyclerView = view.findViewById(R.id.passport_recommend_recyclerView);
        recyclerView.setLayoutManager(new NonScrollableLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new MultipleRecommendAdapter(data, new MultipleRecommendAdapter.OnItemClickListener() {
            @Override
            public void onButtonClick(final int position, final int action, final RecommendBean posBean, final int showApiType) {
                final FragmentActivity activity = getActivity();
                if (posBean == null || activity == null) {
                    return;
                }
                // These two calls run before the branch, and the switch reads the inherited
                // recommendShowApiType rather than the showApiType argument, so routing depends on
                // what they set.
                initRecommendBean(posBean);
                initCreateUserApiType(showApiType);
                if (action == MultipleRecommendAdapter.OnItemClickListener.ACTION_LOGIN) {
                    switch (recommendShowApiType) {
                        // Type 100 reports the click and navigates to the single-account recommend
                        // page with the bean and the from.multi flag, without logging in through
                        // the presenter.
                        case 100:
                            MetricsUtil.reportLoginBtn(RecommendUserManager.getInstance().getRealLoginType(recommendShowApiType), "点击");
                            LoginFunnelManager.getInstance().loginButtonReport(getActivity(), true, "-999");
                            LoginFunnelManager.getInstance().loginOrRegisterReport(getActivity(), "-999", "login");
                            Bundle args = new Bundle();
                            args.putParcelable("key.bundle.bean", posBean);
                            args.putBoolean("key.bundle.from.multi", true);
                            Utils.jumpToTargetByNavigation(getActivity(), LoginNavigateType.RecommendLogin.navigationId(), args);
                            break;
                        case 600:
                        case 700:
                            // 600 and 700 deliberately fall through into default after
                            // createOauthItem, so they also run initPresenter and
                            // loginButtonAction.
                            createOauthItem(recommendShowApiType);
                            // 继续执行登录
                        default:
                            initPresenter();
                            loginButtonAction();
                            break;
                    }
                } else {
                    String cancel = getString(R.string.passport_cancel);
                    String confirm = getString(R.string.passport_confirm);
                    int dialogLayoutId = R.layout.passport_fragment_privacy_agreement_dialog;
                    // Computed once and shared by the remove-click report and both dialog button
                    // reports.
                    final String preferLoginType = LoginFunnelManager.getInstance().getRealRecommendType(recommendShowApiType);
                    LoginFunnelManager.getInstance().removeBtnClick(getActivity(), preferLoginType);

                    final ConfirmDialog dialog = ConfirmDialog.Builder.getInstance()
                            .setTitle("确定移除此登录记录吗？")
                            .setNullMessage(true)
                            .setRejectButtonText(cancel)
                            .setRejectButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginFunnelManager.getInstance().removeDialogClick(getActivity(), cancel, preferLoginType);
                                }
                            })
                            .setAgreeButtonText(confirm)
                            .setAgreeButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginFunnelManager.getInstance().removeDialogClick(getActivity(), confirm, preferLoginType);
                                    // position was captured when the row was tapped; the stored
                                    // user is deleted before the row leaves the list.
                                    RecommendUserManager.getInstance().deleteUser(posBean.userId);

                                    adapter.removeData(position);
                                    // An empty list leaves for normal login. If the removed row
                                    // was an operator type, the privacy terms reset to -999 and
                                    // the text is hidden. The snackbar is shown in every case.
                                    if (adapter.getItemCount() == 0) {
                                        RecommendHelper.getInstance().jumpToNormalLogin(getActivity());
                                    } else if (LoginUtils.isOperatorType(showApiType)) {
                                        initPrivacyTerms(-999);
                                        privacyTv.setVisibility(View.INVISIBLE);
                                    }

                                    PassportSnackbarBuilder.showSnackBar(MultipleRecommendFragment.this, getActivity(), "移除成功");
                                }
                            })
                            .setExpect(2)
                            .setLayout(dialogLayoutId)
                            .setDisableBackPress(true)
                            .build();
                    // With back press disabled and cancel turned off, the dialog closes only
                    // through one of its two buttons.
                    dialog.setCancelable(false);
                    dialog.show(activity.getSupportFragmentManager(), "managerDialog");
                }
            }
        }));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //第一个item不设置top，之后其余item的top设置为dip2px(getContext(),42.3f)
                if (parent.getChildAdapterPosition(view) != 0) {
                    // getChildAdapterPosition can return NO_POSITION (-1), which is not 0, so such
                    // a view also gets the gap.
                    outRect.top = Utils.dip2px(getContext(), 42.3f);
                }
            }
        });
    }

    /**
     * The switch report uses recommendShowApiType as the last row tap left it; the monitor marks
     * the last login failed before the jump to normal login.
     */
    private void initClickListener() {
        otherLoginTypeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFunnelManager.getInstance().recommendOtherLogin(getActivity(), true);
                RecommendLoginMonitor.lastLoginFailed();
                RecommendHelper.getInstance().jumpToNormalLogin(getActivity());
                MetricsUtil.reportSwitchLoginTypeBtnV2(RecommendUserManager.getInstance().getRealLoginType(recommendShowApiType), "登录其他账号");
            }
        });
    }

    /**
     * Keeps LinearLayoutManager's vertical layout but reports that it cannot scroll vertically, so
     * the RecyclerView ignores vertical drags.
     */
    public static class NonScrollableLayoutManager extends LinearLayoutManager {
        public NonScrollableLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;  // 禁止垂直滚动
        }
    }
}
