/*
 * Empty interface with no methods, serving as a type tag.
 */
package com.meituan.android.pay.base.define.activity;

public interface ActivityMarker
{
}
