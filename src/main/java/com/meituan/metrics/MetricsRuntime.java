package com.meituan.metrics;

/**
 * Launch facts of the process: how it started and whether a start intent is pending.
 */
public final class MetricsRuntime {
    /** Launch states, as Metrics reports them. */
    public static final int LAUNCH_COLD = 0;
    public static final int LAUNCH_WARM = 1;
    public static final int LAUNCH_HOT = 2;

    public enum StartIntentState {
        UNKNOWN, PENDING, CONSUMED
    }

    private static final MetricsRuntime INSTANCE = new MetricsRuntime();
    private volatile StartIntentState startIntentState = StartIntentState.UNKNOWN;

    private MetricsRuntime() {
    }

    public static MetricsRuntime getInstance() {
        return INSTANCE;
    }

    public void setStartIntentState(StartIntentState state) {
        startIntentState = state;
    }

    public StartIntentState getStartIntentState() {
        return startIntentState;
    }

    /** Name of a launch state: "cold", "warm", "hot" or "unknown". */
    public String getLaunchType(int launchState) {
        switch (launchState) {
            case LAUNCH_COLD:
                return "cold";
            case LAUNCH_WARM:
                return "warm";
            case LAUNCH_HOT:
                return "hot";
            default:
                return "unknown";
        }
    }
}
