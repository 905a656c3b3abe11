/*
 * Final BaseComponent typed to MachFrameLayout with no members, so BaseComponent.createView builds
 * a MachFrameLayout.
 */
package com.sankuai.waimai.mach.component;

import com.sankuai.waimai.mach.component.base.BaseComponent;
import com.sankuai.waimai.mach.widget.MachFrameLayout;

public final class PlainComponent extends BaseComponent<MachFrameLayout> {
}
