/*
 * Final StyledComponent over MachFrameLayout; it adds no members and inherits everything
 * unchanged.
 */
package com.sankuai.waimai.mach.component;

import com.sankuai.waimai.mach.widget.MachFrameLayout;

public final class ExtendedComponent extends StyledComponent<MachFrameLayout> {
}
