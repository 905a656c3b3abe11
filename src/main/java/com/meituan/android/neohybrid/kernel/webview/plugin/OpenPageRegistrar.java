/*
 * On app creation, registers OpenPage with the JS handler factory under the name
 * neohybrid.openPage, the same name OpenPage uses as its EventBus key prefix and in its error
 * messages.
 */
package com.meituan.android.neohybrid.kernel.webview.plugin;

import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.android.neohybrid.framework.context.FrameworkContext;
import com.meituan.android.neohybrid.kernel.webview.bridge.OpenPage;
import com.meituan.android.neohybrid.protocol.lifecycle.LifecycleRegistrar;

final class OpenPageRegistrar extends LifecycleRegistrar {
    @Override
    public final void onCreate(FrameworkContext context) {
        JsHandlerFactory.registerJsHandler("neohybrid.openPage", "mXVxUUC3VOC4jCdTpUTtWpcAtjcwJFEh3pLmHNWQOFLj/DS8XP8Tt6Cv8YHmx4PctvaNJC3gDs6y4mrioG6z7Q==", OpenPage.class);
    }
}
