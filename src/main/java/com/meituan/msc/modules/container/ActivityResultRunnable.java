/*
 * Carries an activity result to a PageContainer. The request code, result code and data Intent are
 * captured at creation, and when run they are forwarded to the engine's PageNavigator module.
 */
package com.meituan.msc.modules.container;

import android.content.Intent;

import com.meituan.msc.modules.engine.MSCEngine;

final class ActivityResultRunnable implements Runnable {
    private final Intent data;
    private final PageContainer host;
    private final int requestCode;
    private final int resultCode;

    private ActivityResultRunnable(PageContainer pageContainer, int request, int result, Intent intent) {
        host = pageContainer;
        requestCode = request;
        resultCode = result;
        data = intent;
    }

    public static Runnable create(PageContainer pageContainer, int request, int result, Intent intent) {
        return new ActivityResultRunnable(pageContainer, request, result, intent);
    }

    @Override
    public final void run() {
        PageContainer pageContainer = this.host;
        int request = this.requestCode;
        int result = this.resultCode;
        Intent intent = this.data;
        MSCEngine engine = pageContainer.engine;
        // Delivery is skipped when the container has no engine yet or the engine has no
        // PageNavigator module. The module is looked up again on the next line rather than reused.
        if (engine != null && engine.getModule(PageNavigator.class) != null) {
            pageContainer.engine.getModule(PageNavigator.class).onPageResult(pageContainer, request, result, intent);
        }
    }
}
