package org.chromium.meituan.net.meituan;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * Where the engine's native side hands request metrics (a) and network-quality updates (b); the
 * app sets both listeners.
 */
public final class MTRequestMetricsReportAdaptor {
    public static volatile a_2 a;
    public static volatile b_2 b;

    private MTRequestMetricsReportAdaptor() {
    }

    /** Receives a finished request's metrics. */
    public interface a_2 {
        void onMetricsCollected(d.e_2 request, org.chromium.meituan.net.impl.c_2 metrics);
    }

    /** Receives network-quality updates. */
    public interface b_2 {
        void nqeInfoUpdate(int transportRtt, int throughputKbps, int httpRtt);

        void nqeStatusUpdate(int nqeStatus);
    }
}
