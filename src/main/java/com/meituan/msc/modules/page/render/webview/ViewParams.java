/*
 * Declares an empty type for view parameters, with no fields or methods.
 */
package com.meituan.msc.modules.page.render.webview;

public class ViewParams {
}
