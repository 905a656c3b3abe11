/*
 * Abstract base for MachFrameLayout-backed components; createView sees only its type variable T,
 * so every subclass gets a MachFrameLayout.
 */
package com.sankuai.waimai.mach.component;

import com.sankuai.waimai.mach.component.base.BaseComponent;
import com.sankuai.waimai.mach.widget.MachFrameLayout;

public abstract class StyledComponent<T extends MachFrameLayout> extends BaseComponent<T> {

    private boolean spannable = false;

    private boolean clickable = false;

    private boolean multiline = false;

}
