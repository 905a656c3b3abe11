/*
 * Keeps an ordered list of tagged values for one interface type and exposes it as a proxy of that
 * type. Add, replace and remove calls act on this list by tag. Tagged views share the list but
 * write and remove under their own tag.
 */
package com.meituan.android.payrouter.remake.manager;

import androidx.annotation.Nullable;

import com.dianping.networklog.util.CommonUtils;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.payrouter.utils.GenericTypeUtils;
import com.meituan.android.payrouter.utils.ProxyFactory;

import java.util.LinkedList;

public final class RouterRegistry<T> implements RouterSlot<T> {

    private final Class<T> type;

    private final LinkedList<RouterEntry> entries = new LinkedList<>();
    
    /**
     * Set by a clearing replace; while it is true and entries exist, add calls are dropped.
     */
    private boolean defaultReplaced;

    public RouterRegistry() {
        // Derives T reflectively from the generic argument bound to RouterSlot.
        this.type = (Class<T>) GenericTypeUtils.getTypeArgument(this, RouterSlot.class);
    }
    
    public RouterRegistry(Class<T> type) {
        this.type = type;
    }

    @Override
    public final T get() {
        return getOrRefresh(false);
    }

    @Override
    public final RouterSlot<T> withTag(String tag) {
        return new TaggedRouter(tag);
    }

    @Override
    public final T getOrRefresh(boolean isForceRefresh) {
        // A new proxy is built on every call over the entry list, with ValueExtractor unwrapping
        // each entry to its value.
        return (T) ProxyFactory.createCollectionProxy(type, entries, isForceRefresh, ValueExtractor.getInstance());
    }

    @Override
    public final void replace(T t) {
        replaceEntries(t, "default");
    }

    @Override
    public final void add(T t) {
        addEntry(t, "default");
    }

    @Override
    public final void unsubscribe() {
        removeEntries("default");
    }

    final void addEntry(T value, String tag) {
        // Example: after replace(a) the list is [a] and the flag is set, so add(b) is dropped.
        // Once unsubscribe empties the list, add(b) succeeds and clears the flag.
        if (!defaultReplaced || entries.isEmpty()) {
            defaultReplaced = false;
            entries.add(new RouterEntry(tag, value));
        }
    }

    final void replaceEntries(T value, String tag) {
        // When this check returns true, nothing is cleared and the new value is appended alongside
        // the existing entries.
        if (!CommonUtils.isNoUniquelyInterface(type)) {
            defaultReplaced = true;
            entries.clear();
        }

        entries.add(new RouterEntry(tag, value));
    }

    final void removeEntries(String tag) {
        CollectionUtils.removeMatching(entries, TagMatcher.forTag(tag));
    }

    final class RouterEntry {

        String tag;

        T value;

        RouterEntry(String tag, T value) {
            this.tag = tag;
            this.value = value;
        }

        @Override
        public final boolean equals(@Nullable Object obj) {
            // With a non-null value, equality compares values only; otherwise Object identity
            // equality applies.
            return obj instanceof RouterRegistry.RouterEntry && value != null ? value.equals(((RouterRegistry.RouterEntry) obj).value) : super.equals(obj);
        }
    }

    private final class TaggedRouter implements RouterSlot<T> {

        private final String tag;

        public TaggedRouter(String tag) {
            this.tag = tag;
        }

        @Override
        public final T get() {
            // Reads ignore this view's tag and cover the whole entry list.
            return RouterRegistry.this.getOrRefresh(false);
        }

        // The requested tag is ignored; tagged slots always derive the adapter tag
        @Override
        public final RouterSlot<T> withTag(String tag) {
            return new TaggedRouter("**routerAdapter**");
        }

        @Override
        public final T getOrRefresh(boolean isForceRefresh) {
            return RouterRegistry.this.getOrRefresh(isForceRefresh);
        }

        @Override
        public final void replace(T t) {
            RouterRegistry.this.replaceEntries(t, tag);
        }

        @Override
        public final void add(T t) {
            RouterRegistry.this.addEntry(t, tag);
        }

        @Override
        public final void unsubscribe() {
            RouterRegistry.this.removeEntries(tag);
        }

    }
}
