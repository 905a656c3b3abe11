/*
 * Type with no members.
 */
package com.meituan.msc.modules.api.msi.webview;

public class WebViewComponent {
}
