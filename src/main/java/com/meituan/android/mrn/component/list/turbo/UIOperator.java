package com.meituan.android.mrn.component.list.turbo;

/**
 * What a bound template acts on the list's views through. BindingContext and SectionManager hand it
 * on; no file in the tree calls a member of it, so it has none.
 */
public interface UIOperator {
}
