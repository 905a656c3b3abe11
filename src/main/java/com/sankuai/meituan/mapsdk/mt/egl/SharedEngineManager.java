/*
 * Lets several map controllers share one GLThread. Each controller registers through
 * createGlThread, which starts a new thread for the first one and raises the reference count for
 * later ones, and onDestroy releases it, asking the thread to exit at count 0. The shared thread
 * is always taken from the first live controller in a list of weak references, pruning cleared
 * entries met on the way. Pause and stop act only for the controller the thread currently reports,
 * while resume unloads every other registered map before loading, rendering and resuming the given
 * one.
 */
package com.sankuai.meituan.mapsdk.mt.egl;

import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mt.MTMapController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class SharedEngineManager {

    /**
     * Registered controllers in registration order; cleared references are removed when a scan in
     * obtainGlThread, getNativePointer or onDestroy reaches them.
     */
    public final ArrayList<WeakReference<MTMapController>> controllerRefs = new ArrayList<>();

    /**
     * The instance is created when SingletonHolder is first loaded, under the JVM's class
     * initialization.
     */
    public static SharedEngineManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the GLThread of the first controller still alive, removing cleared references before
     * it; null when the list is empty or all references are cleared.
     */
    private GLThread obtainGlThread() {
        LogUtil.logInfo("[SharedEngineManager] getGLThread: mapControllerPoolSize=" + this.controllerRefs.size());
        if (this.controllerRefs.isEmpty()) {
            return null;
        }
        Iterator<WeakReference<MTMapController>> iterator = this.controllerRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference<MTMapController> controllerRef = iterator.next();
            if (controllerRef == null || controllerRef.get() == null) {
                iterator.remove();
            } else {
                return controllerRef.get().getGLThread();
            }
        }
        return null;
    }

    public final GLThread createGlThread(MTMapController controller) {
        LogUtil.logInfo("[SharedEngineManager] createGlThread: mapControllerHashCode=" + controller.hashCode());
        // A live registered controller means a thread already exists, so this controller shares it
        // instead of starting another.
        GLThread glThread = obtainGlThread();
        if (glThread == null) {
            LogUtil.logInfo("[SharedEngineManager] createGlThread: create new GLThread, mapControllerHashCode=" + controller.hashCode());
            glThread = new GLThread(controller, controller.getThreadConfig());
            // The thread becomes the native map's event queue before it is initialized and
            // started.
            controller.getNativeMap().setEventQueue(glThread);
            glThread.init();
            glThread.start();
        } else {
            LogUtil.logInfo("[SharedEngineManager] createGlThread: glThread.incRefCount, mapControllerHashCode=" + controller.hashCode());
            glThread.incRefCount();
        }
        // The controller is registered only after the thread is obtained, so on the first call
        // obtainGlThread finds the list empty and a new thread is made.
        this.controllerRefs.add(new WeakReference<>(controller));
        return glThread;
    }

    /**
     * Native pointer of the first live controller's map, or 0 when none is registered; cleared
     * references met first are removed.
     */
    public final long getNativePointer() {
        Iterator<WeakReference<MTMapController>> iterator = this.controllerRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference<MTMapController> controllerRef = iterator.next();
            if (controllerRef == null || controllerRef.get() == null) {
                iterator.remove();
            } else {
                return controllerRef.get().getNativeMap().getNativePtr();
            }
        }
        return 0;
    }

    public final void onDestroy(MTMapController controller) {
        // The thread comes from the first live controller, which may be the one being destroyed,
        // since it leaves the list only afterwards.
        GLThread glThread = obtainGlThread();
        StringBuilder append = new StringBuilder()
                .append("[SharedEngineManager] onDestroy: glThreadHashCode= ");
        LogUtil.logInfo(append.append(glThread == null ? 0 : glThread.hashCode()).append(", mapControllerHashCode= ").append(controller.hashCode()).toString());
        if (glThread == null) {
            return;
        }
        glThread.decRefCount();
        // The exit request is made only when this release brings the count to 0.
        if (glThread.getRefCount() == 0) {
            LogUtil.logInfo("[SharedEngineManager] onDestroy: glThread.requestExitAndWait(), mapControllerHashCode= " + controller.hashCode());
            glThread.requestExitAndWait();
        }
        // Removes this controller and every cleared reference, so the next obtainGlThread starts
        // from the remaining controllers.
        Iterator<WeakReference<MTMapController>> iterator = this.controllerRefs.iterator();
        while (iterator.hasNext()) {
            MTMapController other = iterator.next().get();
            if (other == null || other == controller) {
                iterator.remove();
            }
        }
    }

    public final void onPause(MTMapController controller) {
        // A controller without a native map is ignored and not logged.
        if (controller.getNativeMap() == null) {
            return;
        }
        GLThread glThread = obtainGlThread();
        StringBuilder append = new StringBuilder()
                .append("onPause: glThreadHashCode= ");
        String sb = append.append(glThread == null ? 0 : glThread.hashCode()).append(", mapControllerHashCode= ").append(controller.hashCode()).toString();
        if (glThread != null) {
            // Only the controller the thread currently reports may pause it; for others the call
            // only logs.
            if (controller != glThread.getMapController()) {
                sb = sb + ",";
            } else {
                sb = sb + "onPause: glThread.onPause(), mapControllerHashCode= " + controller.hashCode();
                // Rendering is stopped on the native map before the GL thread itself is paused.
                controller.getNativeMap().stopRender();
                glThread.onPause();
            }
        }
        LogUtil.logInfo("[SharedEngineManager] " + sb);
    }

    public final void onResume(MTMapController controller) {
        StringBuilder sb = new StringBuilder();
        if (!this.controllerRefs.isEmpty()) {
            Iterator<WeakReference<MTMapController>> iterator = this.controllerRefs.iterator();
            while (iterator.hasNext()) {
                WeakReference<MTMapController> next = iterator.next();
                // Every other live controller's map is unloaded before this one is loaded, and
                // their hash codes are gathered for the log.
                if (next != null && next.get() != null && next.get() != controller) {
                    sb.append(next.get().hashCode());
                    sb.append(",");
                    next.get().getNativeMap().unload();
                }
            }
            if (sb.length() != 0) {
                // Drops the trailing comma, e.g. "11,22," becomes "11,22"; an empty list stays
                // empty.
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        controller.getNativeMap().load();
        controller.getNativeMap().startRender();
        controller.getNativeMap().update();
        GLThread glThread = obtainGlThread();
        if (glThread != null) {
            // The thread resumes with this controller's render type and render target after its
            // map is loaded, started and updated.
            glThread.onResume(controller.getMapOptions().getRenderType(), controller.getRenderTarget());
        }
        StringBuilder append = new StringBuilder()
                .append("[SharedEngineManager] onResume: loadHashCode= ").append(controller.hashCode()).append(", unloadHashCodes= ").append(sb).append(", mapControllerHashCode= ").append(controller.hashCode()).append(", glThreadHashCode= ");
        LogUtil.logInfo(append.append(glThread == null ? 0 : glThread.hashCode()).append(", mapControllerHashCode= ").append(controller.hashCode()).toString());
    }

    public final void onStop(MTMapController controller) {
        GLThread glThread = obtainGlThread();
        StringBuilder append = new StringBuilder()
                .append("[SharedEngineManager] onStop: glThreadHashCode= ");
        LogUtil.logInfo(append.append(glThread == null ? 0 : glThread.hashCode()).append(", mapControllerHashCode= ").append(controller.hashCode()).toString());
        // As with pause, only the controller the thread currently reports stops it.
        if (glThread != null && controller == glThread.getMapController()) {
            glThread.onStop();
        }
    }

    public final void updateMapInGLThread(MTMapController controller) {
        GLThread glThread = obtainGlThread();
        StringBuilder append = new StringBuilder()
                .append("[SharedEngineManager] updateMapInGLThread: glThreadHashCode= ");
        LogUtil.logInfo(append.append(glThread == null ? 0 : glThread.hashCode()).append(", mapControllerHashCode= ").append(controller.hashCode()).toString());
        if (glThread != null) {
            // Passes the controller to the shared thread's updateMap; nothing happens when no live
            // controller is registered.
            glThread.updateMap(controller);
        }
    }

    public static final class SingletonHolder {
        public static SharedEngineManager INSTANCE = new SharedEngineManager();
    }
}
