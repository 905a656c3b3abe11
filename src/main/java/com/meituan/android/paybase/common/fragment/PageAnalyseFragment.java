/*
 * Abstract counterpart of AnalyseFragment built on BaseFragment. onCreate creates the pageId and
 * reports creation, and onResume and onPause report with the same id and the nested path. There is
 * no skip hook, and onPause is final, so a subclass cannot suppress the pause report.
 */
package com.meituan.android.paybase.common.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseParams;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.fragment.BaseFragment;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;

import java.util.HashMap;

/**
 * 在生命周期中上报页面埋点的 Fragment 基类
 */
public abstract class PageAnalyseFragment extends BaseFragment {

    @MTPaySuppressFBWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
    protected String pageId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = AnalyseReporter.createPageId(this);
        AnalyseReporter.reportPageCreate(pageId, getPagePath());
    }

    @Override
    public void onResume() {
        super.onResume();
        String pagePath = getPagePath();
        AnalyseReporter.reportPageResume(pageId, pagePath, getAnalyseParams());
    }

    @Override
    public final void onPause() {
        super.onPause();
        AnalyseReporter.reportPagePause(pageId, getPagePath());
    }

    public String getPagePath() {
        // 父级路径（父 Fragment 或 Activity 的页面名）后拼接当前类名
        String currentClassName = "_" + getClass().getSimpleName();
        // A parent of either analyse type contributes its own full path before this class's
        // segment. Otherwise the host PayBaseActivity's page name is used, or only the segment.
        if (getParentFragment() instanceof AnalyseFragment) {

            return ((AnalyseFragment) getParentFragment()).getPagePath() + currentClassName;
        } else if (getParentFragment() instanceof PageAnalyseFragment) {
            return ((PageAnalyseFragment) getParentFragment()).getPagePath() + currentClassName;
        }

        if (getActivity() instanceof PayBaseActivity) {
            return ((PayBaseActivity) getActivity()).getPageName() + currentClassName;
        }
        return currentClassName;
    }

    public HashMap<String, Object> getAnalyseParams() {
        // A new map is built on each call; subclasses override it to add keys after the common
        // ones.
        HashMap<String, Object> analyseParams = new HashMap<>();
        AnalyseParams.appendCommonParams(analyseParams);
        return analyseParams;
    }

}
