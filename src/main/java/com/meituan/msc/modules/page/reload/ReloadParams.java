/*
 * Empty class passed through reload calls such as reloadTopOfStack.
 */
package com.meituan.msc.modules.page.reload;

public class ReloadParams {
}
