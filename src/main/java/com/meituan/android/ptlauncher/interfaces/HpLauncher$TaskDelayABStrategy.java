/*
 * A source-retained annotation naming the two allowed int values for a task-delay strategy; it is
 * not kept in compiled classes.
 */
package com.meituan.android.ptlauncher.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HpLauncher$TaskDelayABStrategy {
    int TASK_DELAY_STRATEGY1 = 1;
    int TASK_DELAY_STRATEGY2 = 2;
}
