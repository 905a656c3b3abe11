/*
 * Stand-in for a shrunk debug helper that the app's code calls under this foreign name (no
 * registry serves it): a debug log line, the debug-mode check and the card detector's result mapper.
 * Written from its callers.
 */
package androidx.core.math;

import android.os.Debug;
import android.util.Log;

import com.meituan.android.edfu.cardscanner.inspect.DetectResultMapper;
import com.meituan.android.edfu.cardscanner.inspect.ResultMapper;

public final class a_2 {
    private a_2() {
    }

    /** Logs {@code message} at debug level. */
    public static void g(String message) {
        Log.d("debug", String.valueOf(message));
    }

    /** Debug mode: a debugger is attached, so faults are thrown where they happen. */
    public static boolean h() {
        return Debug.isDebuggerConnected();
    }

    /** The card scanner's mapper from the detector's answer to an inspection result. */
    public static ResultMapper c(int type) {
        return new DetectResultMapper();
    }
}
