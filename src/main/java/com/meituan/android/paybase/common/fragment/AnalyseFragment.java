/*
 * Base fragment that reports page lifecycle events to AnalyseReporter. onCreate creates a pageId
 * and reports creation, and onResume and onPause then report with that same id and a path built
 * from the parent chain, so pageId must exist before either of them runs. Resume and pause reports
 * are dropped when shouldSkipAnalyse returns true, but creation is always reported. It also
 * forwards loading-dialog calls to the host PayBaseActivity.
 */
package com.meituan.android.paybase.common.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dianping.nvnetwork.tunnel.tool.CommonUtils;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseParams;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.fragment.PayBaseFragment;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;

import java.util.HashMap;

/**
 * 在生命周期中上报页面埋点的 Fragment 基类
 */
public class AnalyseFragment extends PayBaseFragment {

    @MTPaySuppressFBWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
    protected String pageId;

    /**
     * isAdded guards against a detached fragment, where getActivity is null. The host must be a
     * PayBaseActivity or the cast throws.
     */
    public final void setLoading(boolean cancelable) {
        if (isAdded()) {
            ((PayBaseActivity) getActivity()).showDefaultProgress(cancelable);
        }
    }

    public final void dismissLoading() {
        if (isAdded()) {
            ((PayBaseActivity) getActivity()).dismissProgress();
        }
    }

    public final void dismissDialog() {
        if (isAdded()) {
            ((PayBaseActivity) getActivity()).dismissProgress();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = AnalyseReporter.createPageId(this);
        AnalyseReporter.reportPageCreate(pageId, getPagePath());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (shouldSkipAnalyse()) {
            return;
        }
        String pagePath = getPagePath();
        AnalyseReporter.reportPageResume(pageId, pagePath, getAnalyseParams());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shouldSkipAnalyse()) {
            return;
        }
        AnalyseReporter.reportPagePause(pageId, getPagePath());
    }

    /**
     * 获取当前页面路径：父级路径后拼接当前类名
     */
    public String getPagePath() {
        // The path gains one "_" plus simple-name segment per nesting level. For example, class
        // Foo inside parent Bar, in an activity whose page name is P, gives P_Bar_Foo.
        String currentClassName = "_" + getClass().getSimpleName();
        // Both analyse base classes are accepted as parents, so mixed nesting still yields one
        // continuous path; a parent of any other type is passed over and the activity is used
        // instead.
        if (getParentFragment() instanceof AnalyseFragment) {

            return ((AnalyseFragment) getParentFragment()).getPagePath() + currentClassName;
        } else if (getParentFragment() instanceof PageAnalyseFragment) {
            return ((PageAnalyseFragment) getParentFragment()).getPagePath() + currentClassName;
        }

        if (getActivity() instanceof PayBaseActivity) {
            return ((PayBaseActivity) getActivity()).getPageName() + currentClassName;
        }
        // With no analyse parent and no PayBaseActivity host, the path is only the segment, e.g.
        // "_Foo".
        return currentClassName;
    }

    public HashMap<String, Object> getAnalyseParams() {
        // A new map is built on each call, so an override can call super and then add
        // page-specific keys.
        HashMap<String, Object> analyseParams = new HashMap<>();
        AnalyseParams.appendCommonParams(analyseParams);
        return analyseParams;
    }

    public final String getTunnelInfo() {
        // The pay session's unique id of the host screen.
        return CommonUtils.getUniqueId(getActivity());
    }

    /**
     * 返回 true 时跳过页面埋点上报，需要跳过上报的 Fragment 可复写此方法
     */
    protected boolean shouldSkipAnalyse() {
        // By default only CashierFragment and its subclasses skip reporting. The class is named,
        // so this base does not need the cashier page to compile.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            if ("com.meituan.android.cashier.fragment.CashierFragment".equals(c.getName())) {
                return true;
            }
        }
        return false;
    }
}
