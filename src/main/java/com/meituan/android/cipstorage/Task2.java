/*
 * Declares a single-method contract whose execute takes no arguments and returns nothing.
 */
package com.meituan.android.cipstorage;

public interface Task2 {
    void execute();
}
