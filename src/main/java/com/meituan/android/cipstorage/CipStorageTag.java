/*
 * Empty marker interface; it declares no methods or constants.
 */
package com.meituan.android.cipstorage;

public interface CipStorageTag {
}
