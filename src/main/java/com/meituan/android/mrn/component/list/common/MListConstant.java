/*
 * Holds the list component's shared string keys and numbers as compile-time constants: layout
 * manager names, orientation values, directive and template keys, and prop and event names.
 */
package com.meituan.android.mrn.component.list.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MListConstant {
    /**
     * Source-only retention keeps this annotation in source code, so it leaves no trace in class
     * files or at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutManagerType {
    }

    /**
     * The three layout manager names, held as plain strings.
     */
    public static final String LAYOUT_MANAGER_GRID = "grid";
    public static final String LAYOUT_MANAGER_LINEAR = "linear";
    public static final String LAYOUT_MANAGER_STAGGER = "stagger";
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface OrientationMode {
    }

    /**
     * -1 falls outside the orientation values 0 and 1, so it cannot be confused with either.
     */
    public static final int DEFAULT_INT = -1;

    /**
     * These directive keys are used exactly as written, and LNOT holds lnotif rather than its own
     * constant name.
     */
    public static final String LIFN = "lifn";
    public static final String LIF = "lif";
    public static final String LFOR = "lfor";
    public static final String LNOT = "lnotif";

    public static final String DSL = "dsl";

    public static final String ITEM_NAME = "item";
    public static final String INDEX_NAME = "index";

    // ListRender 自己拓展的属性
    public static final String DATA = "data";
    public static final String TEMPLATE_ID = "tplId";

    // 通用的
    public static final String COLUMN_COUNT = "numColumns";
    public static final String ORIENTATION = "orientation";
    public static final String STAGGER_CONTENT_PADDING = "contentPadding";

    // onEndReach
    public static final String ON_END_REACHED_THRESHOLD = "onEndReachedThreshold";
    public static final String ON_END_REACHED = "onEndReached";

    // 是否支持嵌套滚动
    public static final String NESTED_SCROLL_ENABLED = "nestedScrollEnabled";
    // 是否支持滚动
    public static final String SCROLL_ENABLED = "scrollEnabled";

    // 是否支持 stickyHeader
    public static final String STICKY_SECTION_HEADERS_ENABLED = "stickySectionHeadersEnabled";

    public static final String ON_SCROLL = "onScroll";

    public static final String ON_VIEWABLE_ITEMS_CHANGED = "onViewableItemsChanged";

    public static final String REVERSE_LAYOUT = "reverseLayout";

    public static final String TITLE = "title";

    /**
     * Prop and event names for drag and momentum scrolling, where any other spelling is a
     * different key.
     */
    public static final String SEND_MOMENTUM = "sendMomentumEvents";
    public static final String SCROLL_BEGIN = "onScrollBeginDrag";
    public static final String SCROLL_END = "onScrollEndDrag";
    public static final String MOMENTUM_BEGIN = "onMomentumScrollBegin";
    public static final String MOMENTUM_END = "onMomentumScrollEnd";
    public static final long MOMENTUM_DELAY = 20;
}
