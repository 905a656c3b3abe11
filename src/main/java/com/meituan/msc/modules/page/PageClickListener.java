/*
 * Treats a click as a back press and sends it to whichever page the app container reports as
 * active, which need not be this page.
 */
package com.meituan.msc.modules.page;

import android.view.View;

 final class PageClickListener implements View.OnClickListener {
    final MscPage page;

    PageClickListener(MscPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        page.appContainer.getActivePage().onBackPressed();
    }
}
