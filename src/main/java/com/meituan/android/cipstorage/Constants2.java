/*
 * Declares an empty final class with no members.
 */
package com.meituan.android.cipstorage;

public final class Constants2 {
}
