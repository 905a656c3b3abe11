package com.meituan.android.common.kitefly;

import java.util.Collection;
import java.util.LinkedList;

/**
 * In-memory buffer of records that drops the oldest once it holds {@link #CAPACITY}.
 */
final class BoundedLogQueue<E> extends LinkedList<E> {
    static final int CAPACITY = 1000;

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        while (size() > CAPACITY) removeFirst();
        return added;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean added = super.addAll(c);
        while (size() > CAPACITY) removeFirst();
        return added;
    }
}
