/*
 * Once started, listens for activity lifecycle events and, on each resume, wraps the activity
 * window's callback in a proxy that sees every dispatched touch before passing it on. onTouch
 * keeps the current gesture's down point in fields and feeds moves beyond 10 pixels to the FPS
 * sampler. On up or cancel it builds a TouchEvent and hands it, with the view under the finger, to
 * TouchEventCollector; when ResponseDelayMonitor is enabled, it measures the time from there to
 * the next frame as a native response.
 */
package com.meituan.metrics.view.event;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.meituan.metrics.laggy.respond.ResponseDelayMonitor;
import com.meituan.metrics.lifecycle.ActivityLifecycleTracker;
import com.meituan.metrics.lifecycle.LifecycleListener;
import com.meituan.metrics.sampler.fps.FpsSampler;
import com.meituan.metrics.sampler.fps.TouchDispatchTask;
import com.meituan.metrics.sampler.fps.TouchEndTask;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Follows the touches of each resumed activity (through its window callback): a finished touch
 * is collected, starts a native response measure that the next drawn frame ends, and moves feed
 * the FPS sampler's scroll detection.
 */
public final class TouchEventTracker implements LifecycleListener {
    private static final TouchEventTracker INSTANCE = new TouchEventTracker();
    /**
     * Weak keys let finished windows be collected; the map marks windows already wrapped, so a
     * later resume does not wrap the proxy again.
     */
    private final Map<Window, Boolean> hooked = new WeakHashMap<>();
    private final FpsSampler.TouchCallback fpsTouch = new FpsSampler.TouchCallback(FpsSampler.getInstance());
    private volatile TouchEvent lastTouchEvent;
    private volatile boolean started;
    /**
     * Down time, position and move flag of the current gesture, set on ACTION_DOWN and read by the
     * later events of the same gesture.
     */
    private long downTime;
    private float downX;
    private float downY;
    private boolean moved;

    private TouchEventTracker() {
    }

    public static TouchEventTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call registers the lifecycle listener; later calls return at once.
     */
    public synchronized void start() {
        if (started) return;
        started = true;
        ActivityLifecycleTracker.getInstance().addListener(this);
    }

    public TouchEvent getLastTouchEvent() {
        return lastTouchEvent;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        final Window window = activity.getWindow();
        // Windows without a callback are skipped, since the proxy would have nothing to forward
        // to.
        if (window == null || window.getCallback() == null) return;
        synchronized (hooked) {
            if (hooked.containsKey(window)) return;
            hooked.put(window, Boolean.TRUE);
        }
        // The callback read here is the one the proxy forwards every method to, including the
        // methods it does not inspect.
        final Window.Callback original = window.getCallback();
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if ("dispatchTouchEvent".equals(method.getName()) && args != null && args[0] instanceof MotionEvent) {
                    onTouch(activity, (MotionEvent) args[0]);
                }
                // Every call, touch or not, goes on to the original callback and its result is
                // returned, so the window behaves as before.
                return method.invoke(original, args);
            }
        };
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, handler));
    }

    /** Handles one touch event of an activity. */
    public void onTouch(final Activity activity, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = event.getEventTime();
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move counts only once the finger is more than 10 pixels from the down point on
                // either axis. For example, down at (100,100) and a move to (105,112) gives dy 12,
                // so moved becomes true and the FPS sampler gets this event; smaller moves are
                // ignored.
                if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) {
                    moved = true;
                    new TouchDispatchTask(fpsTouch, activity, event).run();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Taken as soon as the lift is handled, so the time spent collecting the touch
                // counts toward the response delay.
                final long touchTime = SystemClock.uptimeMillis();
                TouchEvent touch = new TouchEvent(downTime, event.getEventTime(), event.getX(), event.getY(), moved,
                        activity.getClass().getName());
                lastTouchEvent = touch;
                View target = activity.getWindow() == null ? null
                        : findTouched(activity.getWindow().getDecorView(), event.getRawX(), event.getRawY());
                TouchEventCollector.getInstance().add(touch, target);
                new TouchEndTask(fpsTouch, activity, event).run();
                // The activity hash keys both the start and the end of the measure. The end is
                // posted as a frame callback, so it runs at the next frame after this touch is
                // handled, with the same start time.
                final int hash = activity.hashCode();
                final ResponseDelayMonitor monitor = ResponseDelayMonitor.getInstance();
                if (monitor.isEnabled()) {
                    monitor.onNativeResponseStart(hash, touchTime);
                    Choreographer.getInstance().postFrameCallback(frameTimeNanos ->
                            monitor.onNativeResponseEnd(hash, touchTime));
                }
                break;
            default:
                break;
        }
    }

    private static View findTouched(View view, float rawX, float rawY) {
        if (!(view instanceof ViewGroup)) return view;
        ViewGroup group = (ViewGroup) view;
        int[] loc = new int[2];
        // Children are walked from last to first, since later children draw on top, and the first
        // visible one whose screen bounds contain the raw point is searched further; if none
        // match, this group itself is the touched view.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child == null || child.getVisibility() != View.VISIBLE) continue;
            child.getLocationOnScreen(loc);
            if (rawX >= loc[0] && rawX < loc[0] + child.getWidth()
                    && rawY >= loc[1] && rawY < loc[1] + child.getHeight()) {
                return findTouched(child, rawX, rawY);
            }
        }
        return view;
    }
}
