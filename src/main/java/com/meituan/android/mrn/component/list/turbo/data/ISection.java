package com.meituan.android.mrn.component.list.turbo.data;

/** A run of a list's rows (SectionManager): its row count and the row at an index. */
public interface ISection<T> {
    T getItemByIndex(int index);

    int getItemCount();
}
