/*
 * Shows a loading dialog over the activity of the top page in the app container's page stack. The
 * dialog is created lazily on the PageManager and reused on later runs. Each run installs a fresh
 * no-op cancel listener and shows the package-loading message.
 */
package com.meituan.msc.modules.page;

import android.content.Context;

import com.meituan.msc.lib.R;
import com.meituan.msc.modules.container.ContainerPage;
import com.meituan.msc.modules.page.widget.LoadingDialog;
import com.meituan.msc.modules.reporter.MSCLogger;

 final class ShowLoadingTask implements Runnable {

    final PageManager pageManager;

    ShowLoadingTask(PageManager pageManager) {
        this.pageManager = pageManager;
    }

    @Override
    public void run() {
        ContainerPage topPage = pageManager.getAppContainer().getPageStack().getTopPage();
        // With no page on the stack there is no activity to attach the dialog to, so nothing is
        // shown.
        if (topPage == null) {
            return;
        }
        Context activity = topPage.getActivity();
        // A dialog created earlier keeps the activity it was built with, even if a different page
        // is now on top.
        if (pageManager.loadingDialog == null) {
            pageManager.loadingDialog = new LoadingDialog(activity);
        }
        MSCLogger.info(pageManager.logTag, "showLoading loadingDialog", pageManager.loadingDialog);
        pageManager.loadingDialog.setOnCancelListener(new LoadingCancelListener());
        pageManager.loadingDialog.showWithMessage(activity.getString(R.string.msc_load_package));
    }
}
