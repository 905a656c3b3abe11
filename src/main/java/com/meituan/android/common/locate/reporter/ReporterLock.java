package com.meituan.android.common.locate.reporter;

/**
 * The monitor that the reporter's shared configs lock on while they are first made.
 */
final class ReporterLock {
    private ReporterLock() {
    }
}
