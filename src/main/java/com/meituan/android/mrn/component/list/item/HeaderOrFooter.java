package com.meituan.android.mrn.component.list.item;

/** Marks a list's header or footer view: in a staggered grid it spans all columns (MListViewBaseAdapter). */
public interface HeaderOrFooter {
}
