package com.sankuai.meituan.mapsdk.mt.egl;

import com.sankuai.meituan.mapsdk.mt.MTMapController;
import com.sankuai.meituan.mapsdk.mt.model.FirstFrameTimeRecord;

/**
 * Stand-in for the in-house engine's GL thread (an EGL context driving the native renderer, not
 * rebuilt), shared by the maps that count on it: it runs, pauses, resumes and ends as it is told
 * and keeps the map it draws, but draws nothing.
 */
public class GLThread extends Thread {

    /** What the thread draws a map's frames through. */
    public interface RenderInvoker {
        boolean onDrawFrame(FirstFrameTimeRecord firstFrameTimeRecord);

        void startRenderThread();

        void stopRenderThread();

        /** Told each time about a second of frames has been drawn. */
        interface RenderFrameCallback {
            void onFrameWindowElapsed();
        }
    }

    private final Object lock = new Object();
    private volatile MTMapController mapController;
    private int refCount = 1;
    private boolean paused;
    private boolean exitRequested;

    public GLThread(MTMapController mapController, String name) {
        super(name);
        this.mapController = mapController;
    }

    /** Would make the EGL context; the stand-in has none. */
    public void init() {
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

    public MTMapController getMapController() {
        return mapController;
    }

    /** Makes the thread draw this map. */
    public void updateMap(MTMapController controller) {
        this.mapController = controller;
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

    /** Draws again, with the render type and surface of the map being resumed. */
    public void onResume(int renderType, Object renderTarget) {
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
}
