/*
 * Shared base for a mini-program page embedded as a FrameLayout in a host container page.
 * Subclasses supply renderer, route, page-module and reporter state through the abstract queries.
 * The static handleBackClick turns a back press into a "msc.page.back.click" metric tagged with
 * the widget's current path.
 */
package com.meituan.msc.modules.page.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.meituan.msc.common.report.MetricsEntry;
import com.meituan.msc.modules.container.ContainerPage;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.reporter.PageReporter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 嵌在宿主页面里的小程序页面（widget）的公共部分：返回按钮的点击上报与页面状态查询
 */
public abstract class PageWidgetBase extends FrameLayout {
    /** 返回按钮点击次数 */
    public static final AtomicInteger counter = new AtomicInteger();

    /** 承载 widget 的容器页面 */
    public ContainerPage host;

    public PageWidgetBase(Context context) {
        super(context);
    }

    /** 记一次返回点击并上报；navigationBack 为 true 表示导航栏返回按钮 */
    public static void handleBackClick(PageWidgetBase widget, int count, boolean navigationBack, int position) {
        // The global counter rises on every call, even when the widget has no reporter and nothing
        // is sent.
        counter.incrementAndGet();
        PageReporter reporter = widget.getReporter();
        if (reporter == null) {
            return;
        }
        // The caller-supplied click count is tagged separately from the global counter, and the
        // entry is sent only after all four tags are set.
        MetricsEntry entry = reporter.record("msc.page.back.click");
        entry.tag("pagePath", widget.getCurrPath())
                .tag("clickCount", count)
                .tag("navigationBack", navigationBack)
                .tag("position", position);
        entry.send();
    }

    public abstract boolean isRendererReady();

    public abstract String getCurrOpenType();

    /**
     * May return null, in which case handleBackClick records nothing.
     */
    public abstract PageReporter getReporter();

    public abstract MSCPage getCurPageModule();

    public abstract String getCurrPath();

    public abstract boolean isPageActive();
}
