/*
 * Empty JSFunctionCaller that getModule hands to the JavaScript module registry.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.jse.bridge.JSFunctionCaller;

final class FunctionCaller implements JSFunctionCaller {

}
