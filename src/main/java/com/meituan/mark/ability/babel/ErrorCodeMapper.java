/*
 * Holds the integer report codes as constants and maps them to and from a dense index of 1 to 57.
 * Two hand-written tables do this, indexToErrorCode and codeToIndex, and they must be edited
 * together to stay inverse. The codes fall into numeric bands: 1 to 8, then 8000, cold-launch
 * names from 10000, hot-launch from 20000, interior-launch from 30000, task names from 40101, and
 * 50001 last. The class also carries the null-rejecting unmodifiable-list helpers that
 * BabelMarkTask uses for its dependency list.
 */
package com.meituan.mark.ability.babel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Only static members; no state is kept between calls.
 */
public final class ErrorCodeMapper {
    /**
     * Codes 1 to 8 equal their own index, so both tables are the identity for this band. Index
     * order follows the declaration order of all constants below, with 9 and 10 skipped, so
     * inserting a constant means renumbering both tables.
     */
    public static final int OOM_JAVA_HEAP = 1;
    public static final int OOM_NATIVE_HEAP = 2;
    public static final int OOM_LEAK_CLASS = 3;
    public static final int PERF_BLOCK_STACK = 4;
    public static final int PERF_MEMORY_CHURN = 5;
    public static final int PERF_GC = 6;
    public static final int PERF_LAUNCHER_TIME_SEQUENCE = 7;
    public static final int PERF_LAUNCHER_TIME = 8;
    /**
     * From here codes and indices diverge: LOAD_SUMMARY is index 11 because indices 9 and 10 go to
     * the unnamed codes 1000 and 1001.
     */
    public static final int LOAD_SUMMARY = 8000;
    /**
     * Cold-launch band, indices 12 to 21: the base code 10000, then sub-codes 10101 to 10107, then
     * 10199 and 10999.
     */
    public static final int LOAD_COLD_LAUNCH = 10000;
    public static final int LOAD_COLD_LAUNCH_LOAD = 10101;
    public static final int LOAD_COLD_LAUNCH_JSON = 10102;
    public static final int LOAD_COLD_LAUNCH_LOOK = 10103;
    public static final int LOAD_COLD_LAUNCH_RENDER = 10104;
    public static final int LOAD_COLD_LAUNCH_APM_STAT = 10105;
    public static final int LOAD_COLD_LAUNCH_IO = 10106;
    public static final int LOAD_COLD_LAUNCH_OTHER = 10107;
    public static final int LOAD_COLD_LAUNCH_REGRESS = 10199;
    public static final int LOAD_COLD_LAUNCH_OPTIMIZE = 10999;
    /**
     * Hot-launch band, indices 22 to 33.
     */
    public static final int LOAD_HOT_LAUNCH = 20000;
    public static final int LOAD_HOT_LAUNCH_LOAD = 20101;
    public static final int LOAD_HOT_LAUNCH_JSON = 20102;
    public static final int LOAD_HOT_LAUNCH_LOOK = 20103;
    public static final int LOAD_HOT_LAUNCH_RENDER = 20104;
    public static final int LOAD_HOT_LAUNCH_APM_STAT = 20105;
    public static final int LOAD_HOT_LAUNCH_IO = 20106;
    public static final int LOAD_HOT_LAUNCH_OTHER = 20107;
    public static final int LOAD_HOT_LAUNCH_REGRESS = 20199;
    public static final int LOAD_HOT_LAUNCH_DATA = 20399;
    public static final int LOAD_HOT_LAUNCH_ANR = 20407;
    public static final int LOAD_HOT_LAUNCH_OPTIMIZE = 20499;
    /**
     * Interior-launch band, indices 34 to 46.
     */
    public static final int LOAD_INTERIOR_LAUNCH = 30000;
    public static final int LOAD_INTERIOR_LAUNCH_LOAD = 30101;
    public static final int LOAD_INTERIOR_LAUNCH_JSON = 30102;
    public static final int LOAD_INTERIOR_LAUNCH_LOOK = 30103;
    public static final int LOAD_INTERIOR_LAUNCH_TASK_NORMAL = 30108;
    public static final int LOAD_INTERIOR_LAUNCH_TASK_SCHEDULER = 30109;
    public static final int LOAD_INTERIOR_LAUNCH_TASK_OPTIMIZE = 30110;
    public static final int LOAD_INTERIOR_LAUNCH_DATA = 30199;
    public static final int LOAD_INTERIOR_LAUNCH_ANR = 30399;
    public static final int LOAD_INTERIOR_LAUNCH_UI_CASH = 30401;
    public static final int LOAD_INTERIOR_LAUNCH_OPTIMIZE = 30499;
    public static final int LOAD_INTERIOR_LAUNCH_BACKGROUND_DATA = 30501;
    public static final int LOAD_INTERIOR_LAUNCH_BACKGROUND_APM_STAT = 30502;
    /**
     * Task band, indices 47 to 56; unlike the launch bands it has no base code ending in 000.
     */
    public static final int LOAD_TASK_BLOCK = 40101;
    public static final int LOAD_TASK_BLOCK_IO = 40102;
    public static final int LOAD_TASK_BLOCK_STACK = 40103;
    public static final int LOAD_TASK_SCHEDULE_BLOCK = 40108;
    public static final int LOAD_TASK_SCHEDULE_IO_BLOCK = 40109;
    public static final int LOAD_TASK_SCHEDULE_STACK_BLOCK = 40110;
    public static final int LOAD_TASK_BLOCK_REGRESS = 40199;
    public static final int LOAD_TASK_BLOCK_OPTIMIZE = 40399;
    public static final int LOAD_TASK_CRUSH = 40401;
    public static final int LOAD_TASK_CRUSH_REGRESS = 40499;
    /**
     * Index 57, the highest that indexToErrorCode accepts.
     */
    public static final int PROCESS_CRASH = 50001;

    /**
     * Alias for indexToErrorCode, with the same valid range and the same exception.
     */
    public static final int toErrorCode(int index) {
        return indexToErrorCode(index);
    }

    /**
     * Walks a linear chain of comparisons: index 1 matches on the first test, while 57 is reached
     * only after every earlier test fails. Valid input is 1 to 57. Zero, negatives and anything
     * above 57 fall through to the throw at the end.
     */
    public static int indexToErrorCode(int index) {
        if (index == 1) return OOM_JAVA_HEAP;
        if (index == 2) return OOM_NATIVE_HEAP;
        if (index == 3) return OOM_LEAK_CLASS;
        if (index == 4) return PERF_BLOCK_STACK;
        if (index == 5) return PERF_MEMORY_CHURN;
        if (index == 6) return PERF_GC;
        if (index == 7) return PERF_LAUNCHER_TIME_SEQUENCE;
        if (index == 8) return PERF_LAUNCHER_TIME;
        // Indices 9 and 10 yield 1000 and 1001, which have no constant and no case in codeToIndex,
        // so codeToIndex(indexToErrorCode(9)) returns 0, not 9.
        if (index == 9) return 1000;
        if (index == 10) return 1001;
        if (index == 11) return LOAD_SUMMARY;
        if (index == 12) return LOAD_COLD_LAUNCH;
        if (index == 13) return LOAD_COLD_LAUNCH_LOAD;
        if (index == 14) return LOAD_COLD_LAUNCH_JSON;
        if (index == 15) return LOAD_COLD_LAUNCH_LOOK;
        if (index == 16) return LOAD_COLD_LAUNCH_RENDER;
        if (index == 17) return LOAD_COLD_LAUNCH_APM_STAT;
        if (index == 18) return LOAD_COLD_LAUNCH_IO;
        if (index == 19) return LOAD_COLD_LAUNCH_OTHER;
        if (index == 20) return LOAD_COLD_LAUNCH_REGRESS;
        if (index == 21) return LOAD_COLD_LAUNCH_OPTIMIZE;
        if (index == 22) return LOAD_HOT_LAUNCH;
        if (index == 23) return LOAD_HOT_LAUNCH_LOAD;
        if (index == 24) return LOAD_HOT_LAUNCH_JSON;
        if (index == 25) return LOAD_HOT_LAUNCH_LOOK;
        if (index == 26) return LOAD_HOT_LAUNCH_RENDER;
        if (index == 27) return LOAD_HOT_LAUNCH_APM_STAT;
        if (index == 28) return LOAD_HOT_LAUNCH_IO;
        if (index == 29) return LOAD_HOT_LAUNCH_OTHER;
        if (index == 30) return LOAD_HOT_LAUNCH_REGRESS;
        if (index == 31) return LOAD_HOT_LAUNCH_DATA;
        if (index == 32) return LOAD_HOT_LAUNCH_ANR;
        if (index == 33) return LOAD_HOT_LAUNCH_OPTIMIZE;
        if (index == 34) return LOAD_INTERIOR_LAUNCH;
        if (index == 35) return LOAD_INTERIOR_LAUNCH_LOAD;
        if (index == 36) return LOAD_INTERIOR_LAUNCH_JSON;
        if (index == 37) return LOAD_INTERIOR_LAUNCH_LOOK;
        if (index == 38) return LOAD_INTERIOR_LAUNCH_TASK_NORMAL;
        if (index == 39) return LOAD_INTERIOR_LAUNCH_TASK_SCHEDULER;
        if (index == 40) return LOAD_INTERIOR_LAUNCH_TASK_OPTIMIZE;
        if (index == 41) return LOAD_INTERIOR_LAUNCH_DATA;
        if (index == 42) return LOAD_INTERIOR_LAUNCH_ANR;
        if (index == 43) return LOAD_INTERIOR_LAUNCH_UI_CASH;
        if (index == 44) return LOAD_INTERIOR_LAUNCH_OPTIMIZE;
        if (index == 45) return LOAD_INTERIOR_LAUNCH_BACKGROUND_DATA;
        if (index == 46) return LOAD_INTERIOR_LAUNCH_BACKGROUND_APM_STAT;
        if (index == 47) return LOAD_TASK_BLOCK;
        if (index == 48) return LOAD_TASK_BLOCK_IO;
        if (index == 49) return LOAD_TASK_BLOCK_STACK;
        if (index == 50) return LOAD_TASK_SCHEDULE_BLOCK;
        if (index == 51) return LOAD_TASK_SCHEDULE_IO_BLOCK;
        if (index == 52) return LOAD_TASK_SCHEDULE_STACK_BLOCK;
        if (index == 53) return LOAD_TASK_BLOCK_REGRESS;
        if (index == 54) return LOAD_TASK_BLOCK_OPTIMIZE;
        if (index == 55) return LOAD_TASK_CRUSH;
        if (index == 56) return LOAD_TASK_CRUSH_REGRESS;
        if (index != 57) {
            // throw null raises a NullPointerException, so an index of 0 or 58 surfaces as that
            // exception instead of a return value.
            throw null;
        }
        return PROCESS_CRASH;
    }

    // Unknown codes map to index 0
    public static int codeToIndex(int code) {
        // Inverse of indexToErrorCode for every named constant: 20104 (LOAD_HOT_LAUNCH_RENDER)
        // returns 26, and indexToErrorCode(26) gives back 20104. Case labels must be distinct
        // compile-time constants, so two constants sharing a value would fail to compile here.
        switch (code) {
            case (OOM_JAVA_HEAP):
                return 1;
            case (OOM_NATIVE_HEAP):
                return 2;
            case (OOM_LEAK_CLASS):
                return 3;
            case (PERF_BLOCK_STACK):
                return 4;
            case (PERF_MEMORY_CHURN):
                return 5;
            case (PERF_GC):
                return 6;
            case (PERF_LAUNCHER_TIME_SEQUENCE):
                return 7;
            case (PERF_LAUNCHER_TIME):
                return 8;
            case (LOAD_SUMMARY):
                return 11;
            case LOAD_COLD_LAUNCH:
                return 12;
            case LOAD_COLD_LAUNCH_LOAD:
                return 13;
            case LOAD_COLD_LAUNCH_JSON:
                return 14;
            case LOAD_COLD_LAUNCH_LOOK:
                return 15;
            case LOAD_COLD_LAUNCH_RENDER:
                return 16;
            case LOAD_COLD_LAUNCH_APM_STAT:
                return 17;
            case LOAD_COLD_LAUNCH_IO:
                return 18;
            case LOAD_COLD_LAUNCH_OTHER:
                return 19;
            case LOAD_COLD_LAUNCH_REGRESS:
                return 20;
            case LOAD_COLD_LAUNCH_OPTIMIZE:
                return 21;
            case LOAD_HOT_LAUNCH:
                return 22;
            case LOAD_HOT_LAUNCH_LOAD:
                return 23;
            case LOAD_HOT_LAUNCH_JSON:
                return 24;
            case LOAD_HOT_LAUNCH_LOOK:
                return 25;
            case LOAD_HOT_LAUNCH_RENDER:
                return 26;
            case LOAD_HOT_LAUNCH_APM_STAT:
                return 27;
            case LOAD_HOT_LAUNCH_IO:
                return 28;
            case LOAD_HOT_LAUNCH_OTHER:
                return 29;
            case LOAD_HOT_LAUNCH_REGRESS:
                return 30;
            case LOAD_HOT_LAUNCH_DATA:
                return 31;
            case LOAD_HOT_LAUNCH_ANR:
                return 32;
            case LOAD_HOT_LAUNCH_OPTIMIZE:
                return 33;
            case LOAD_INTERIOR_LAUNCH:
                return 34;
            case LOAD_INTERIOR_LAUNCH_LOAD:
                return 35;
            case LOAD_INTERIOR_LAUNCH_JSON:
                return 36;
            case LOAD_INTERIOR_LAUNCH_LOOK:
                return 37;
            case LOAD_INTERIOR_LAUNCH_TASK_NORMAL:
                return 38;
            case LOAD_INTERIOR_LAUNCH_TASK_SCHEDULER:
                return 39;
            case LOAD_INTERIOR_LAUNCH_TASK_OPTIMIZE:
                return 40;
            case LOAD_INTERIOR_LAUNCH_DATA:
                return 41;
            case LOAD_INTERIOR_LAUNCH_ANR:
                return 42;
            case LOAD_INTERIOR_LAUNCH_UI_CASH:
                return 43;
            case LOAD_INTERIOR_LAUNCH_OPTIMIZE:
                return 44;
            case LOAD_INTERIOR_LAUNCH_BACKGROUND_DATA:
                return 45;
            case LOAD_INTERIOR_LAUNCH_BACKGROUND_APM_STAT:
                return 46;
            case LOAD_TASK_BLOCK:
                return 47;
            case LOAD_TASK_BLOCK_IO:
                return 48;
            case LOAD_TASK_BLOCK_STACK:
                return 49;
            case LOAD_TASK_SCHEDULE_BLOCK:
                return 50;
            case LOAD_TASK_SCHEDULE_IO_BLOCK:
                return 51;
            case LOAD_TASK_SCHEDULE_STACK_BLOCK:
                return 52;
            case LOAD_TASK_BLOCK_REGRESS:
                return 53;
            case LOAD_TASK_BLOCK_OPTIMIZE:
                return 54;
            case LOAD_TASK_CRUSH:
                return 55;
            case LOAD_TASK_CRUSH_REGRESS:
                return 56;
            case PROCESS_CRASH:
                return 57;

            default:
                break;
        }
        // 0 is outside the range indexToErrorCode accepts, so feeding this result straight back
        // into it throws a NullPointerException.
        return 0;
    }

    /**
     * Returns a raw List that callers such as taskDependencies assign to a generic type through
     * unchecked conversion. A null args array throws at args.length. A null element throws from
     * requireNonNull before anything is returned, so a partly built list is never handed out.
     */
    public static List unmodifiableList(Object... args) {
        // Copying into a fresh ArrayList sized to args means later writes to the caller's varargs
        // array do not show through the returned list.
        List ret = new ArrayList(args.length);
        for (Object e : args) {
            ret.add(Objects.requireNonNull(e));
        }
        // The wrapper rejects add, remove and set with UnsupportedOperationException.
        return Collections.unmodifiableList(ret);
    }

    /**
     * The same unmodifiable copy as unmodifiableList, typed for the caller, such as the
     * List<Class<? extends MarkTask>> of taskDependencies.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> listOf(Object... args) {
        // The cast to List<T> is unchecked; a wrong T shows up only as a ClassCastException where
        // an element is read.
        return unmodifiableList(args);
    }
}
