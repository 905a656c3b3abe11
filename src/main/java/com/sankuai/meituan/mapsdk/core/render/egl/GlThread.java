package com.sankuai.meituan.mapsdk.core.render.egl;

import com.sankuai.meituan.mapsdk.core.MapImpl;

/**
 * Stand-in for the GL thread that draws the maps sharing it (an EGL context and the native
 * renderer, not rebuilt): it runs, pauses, resumes and ends as it is told and counts the maps that
 * use it, but draws nothing, so a redraw's callback runs at once.
 */
public class GlThread extends Thread {

    /** Which map the shared thread draws. */
    public static final class Render {
        private volatile MapImpl map;

        public MapImpl getMap() {
            return map;
        }

        public void setMap(MapImpl map) {
            this.map = map;
        }
    }

    private final Render render = new Render();
    private final Object lock = new Object();
    private int refCount = 1;
    private boolean paused;
    private boolean exitRequested;

    public GlThread(MapImpl map) {
        this("MapGlThread");
        render.setMap(map);
    }

    protected GlThread(String name) {
        super(name);
    }

    /** Would make the EGL context that the maps share; the stand-in has none. */
    public void prepareSharedContext() {
    }

    @Override
    public void run() {
        synchronized (lock) {
            while (!exitRequested) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public Render getRender() {
        return render;
    }

    public synchronized void incRefCount() {
        refCount++;
    }

    public synchronized void decRefCount() {
        refCount--;
    }

    public synchronized int getRefCount() {
        return refCount;
    }

    public void onPause() {
        synchronized (lock) {
            paused = true;
        }
    }

    public void onResume() {
        synchronized (lock) {
            paused = false;
        }
    }

    public void onStop() {
        onPause();
    }

    /** Ends the thread and waits until it has ended. */
    public void requestExitAndWait() {
        synchronized (lock) {
            exitRequested = true;
            lock.notifyAll();
        }
        if (Thread.currentThread() != this) {
            try {
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the callback once the next frame is drawn: the stand-in draws none, so at once. */
    public void redrawAsync(Runnable drawn) {
        if (drawn != null) {
            drawn.run();
        }
    }
}
