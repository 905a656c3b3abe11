/*
 * Marker interface with a type parameter that declares no methods.
 */
package com.meituan.android.pay.base.define;

public interface PayMarker<T>
{
}
