/*
 * Declares an empty final class with no fields or methods.
 */
package com.meituan.msc.common.support.java.util.concurrent;

final public class ConcurrentSupport2 {
}
