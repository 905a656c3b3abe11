package com.sankuai.waimai.machpro.bridge;

/**
 * Holds the JS context that a page's tasks are dispatched to; null until one is made.
 */
final class JSExecutor {

    MPJSContext jsContext;
}
