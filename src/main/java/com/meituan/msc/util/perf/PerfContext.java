/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.meituan.msc.util.perf;

public class PerfContext {
}
