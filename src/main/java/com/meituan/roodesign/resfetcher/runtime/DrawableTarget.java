/*
 * Declares no methods; ImageViewTarget is its only implementation shown here.
 */
package com.meituan.roodesign.resfetcher.runtime;

public interface DrawableTarget {
}
