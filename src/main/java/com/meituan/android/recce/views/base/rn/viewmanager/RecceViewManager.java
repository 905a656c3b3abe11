/*
 * Empty class with no fields or methods of its own.
 */
package com.meituan.android.recce.views.base.rn.viewmanager;

public class RecceViewManager {
}
