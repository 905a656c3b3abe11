/*
 * An empty class with no members or behavior of its own.
 */
package com.meituan.android.recce.bridge;

public class RecceCallback {
}
