/*
 * Marker type giving page view groups the IViewGroup contract without adding members.
 */
package com.meituan.msc.modules.page;

import com.meituan.msi.page.IViewGroup;

public interface PageViewGroup extends IViewGroup {
}
