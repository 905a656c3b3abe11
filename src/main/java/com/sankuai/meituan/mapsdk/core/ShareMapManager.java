/*
 * Lets several maps share one GL rendering thread and decides which map's render engine is loaded.
 * Maps register through createGlThread, which keeps a weak reference to each map. It reuses the GL
 * thread of the first registered map and bumps that thread's reference count, or starts a new
 * thread if there is none. destroyMap reverses this and asks the thread to exit once its count
 * reaches zero. updateMap binds the thread's render to one map, and pauseMap and stopMap act only
 * for that bound map. resumeMap unloads every other registered map's engine before loading the
 * resumed one.
 */
package com.sankuai.meituan.mapsdk.core;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.dianping.titansmodel.TitansUtils;
import com.sankuai.meituan.mapsdk.core.render.egl.GlThread;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class ShareMapManager {
    /**
     * Weak references to registered maps in registration order. The list is null after the last
     * map is destroyed and is rebuilt by the next createGlThread call. Entries whose map has been
     * collected stay until destroyMap sweeps them.
     */
    public ArrayList mapImpls = new ArrayList();
    public static volatile ShareMapManager instance;//用volatile修饰

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance. The second check inside the lock stops two threads that both saw null from
     * creating two managers.
     */
    public static ShareMapManager getInstance() {
        if (instance == null) {
            synchronized (ShareMapManager.class) {
                if (instance == null) {//全局第一次调用
                    instance = new ShareMapManager();
                }
            }
        }
        return instance;
    }

    public final GlThread createGlThread(@NonNull MapImpl mapImpl) {
        LogUtil.logInfo("[ShareMapManager] methodName: createGlThread, content: mapImplHashCode= " + mapImpl.hashCode());
        // The list is set to null when the last map is destroyed, so it is rebuilt here before
        // use.
        if (mapImpls == null) {
            mapImpls = new ArrayList();
        }
        GlThread glThread = getGlThread();
        if (glThread == null) {
            //未共享render
            LogUtil.logInfo("[ShareMapManager] methodName: createGlThread, content: create new GLThread, mapImplHashCode= " + mapImpl.hashCode());
            glThread = new GlThread(mapImpl);
            // A new thread has its shared context prepared before it is started; a reused thread
            // skips both steps and only gains a reference.
            glThread.prepareSharedContext();
            glThread.start();
        } else {
            LogUtil.logInfo("[ShareMapManager] methodName: createGlThread, content: glThread.incRefCount, mapImplHashCode= " + mapImpl.hashCode());
            glThread.incRefCount();
        }
        // The map is registered even when it reuses a thread, so a second map makes the list size
        // 2 and hasAtMostOneMap turns false.
        mapImpls.add(new WeakReference(mapImpl));
        return glThread;
    }

    /**
     * @return 第一个地图的GlThread，没有则返回null
     */
    private GlThread getGlThread() {
        LogUtil.logInfo("[ShareMapManager] methodName: getGLThread, content: mapImplsSize= " + (mapImpls == null ? 0 : mapImpls.size()));
        if (mapImpls != null && !mapImpls.isEmpty()) {
            WeakReference weakReference = (WeakReference) mapImpls.get(0);
            // Only entry 0 counts: if the first map has been collected, this returns null
            // regardless of later entries.
            if (weakReference != null && weakReference.get() != null) {
                return ((MapImpl) weakReference.get()).getGlThread();
            }
        }
        return null;
    }

    public final long getFirstMapLong() {
        // Returns the first live map's native handle, or 0 when the list is null or empty, or when
        // its first map has been collected.
        if (mapImpls != null && !mapImpls.isEmpty()) {
            WeakReference weakReference = (WeakReference) mapImpls.get(0);
            if (weakReference != null && weakReference.get() != null) {
                return ((MapImpl) weakReference.get()).getNativeHandle();
            }
        }
        return 0L;
    }

    public final void destroyMap(@NonNull MapImpl mapImpl) {
        // Reads the thread from the map being destroyed, not from the first list entry as the
        // other lifecycle methods do.
        GlThread glThread = mapImpl.getGlThread();
        LogUtil.logInfo("[ShareMapManager] methodName: onDestroy, content: glThreadHashCode= " + (glThread == null ? 0 : glThread.hashCode()) + ", mapImplHashCode= " + mapImpl.hashCode());
        if (glThread == null) {
            return;
        }
        glThread.decRefCount();
        // The thread's requestExitAndWait is called only when no references remain; while other
        // maps still share it, the thread is left running.
        if (glThread.getRefCount() == 0) {
            LogUtil.logInfo("[ShareMapManager] methodName: onDestroy, content: glThread.requestExitAndWait(), mapImplHashCode= " + mapImpl.hashCode());
            glThread.requestExitAndWait();
        }

        if (mapImpls != null) {
            Iterator iterator = mapImpls.iterator();
            // Sweeps out both the destroyed map and any entry whose map has been collected.
            while (iterator.hasNext()) {
                MapImpl tMapImpl = (MapImpl) ((WeakReference) iterator.next()).get();
                if (tMapImpl == null || tMapImpl == mapImpl) {
                    iterator.remove();
                }
            }
            // An emptied list is dropped to null, which getGlThread and hasAtMostOneMap treat the
            // same as an empty one.
            if (mapImpls.isEmpty()) {
                LogUtil.logInfo("[ShareMapManager] methodName: onDestroy, content: mapImpls= null, mapImplHashCode= " + mapImpl.hashCode());
                mapImpls = null;
            }
        }
    }

    public final void pauseMap(@NonNull MapImpl mapImpl) {
        // A map without a render engine has nothing to pause.
        if (mapImpl.getRenderEngine() == null) {
            // not initialized
            return;
        }
        GlThread glThread = getGlThread();
        LogUtil.logInfo("[ShareMapManager] methodName: onPause, content: glThreadHashCode= " + (glThread == null ? 0 : glThread.hashCode()) + ", mapImplHashCode= " + mapImpl.hashCode());
        if (glThread != null) {
            // Only the map currently bound to the shared render through updateMap may pause the
            // thread; a pause from any other map is logged and ignored.
            if (mapImpl != glThread.getRender().getMap()) {
                LogUtil.logInfo("[ShareMapManager] methodName: onPause, content: mapImpl != glThread.getRender().getMap(), mapImplHashCode= " + mapImpl.hashCode());
                return;
            }
            LogUtil.logInfo("[ShareMapManager] methodName: onPause, content: glThread.onPause(), mapImplHashCode= " + mapImpl.hashCode());
            // The engine's pause flag is set before the thread itself is paused.
            mapImpl.getRenderEngine().setPause(true);//更新暂停标记
            glThread.onPause();
        }
    }

    public final void resumeMap(@NonNull MapImpl curMapImpl) {
        StringBuilder sb = new StringBuilder();
        if (curMapImpl.getRenderEngine() != null) {
            // Every other live registered map that has an engine is unloaded before the current
            // one loads, so among registered maps only the resumed one stays loaded.
            if (mapImpls != null && !mapImpls.isEmpty()) {
                Iterator iterator = mapImpls.iterator();
                while (iterator.hasNext()) {
                    WeakReference weakReference = (WeakReference) iterator.next();
                    if (weakReference != null && weakReference.get() != null && weakReference.get() != curMapImpl && ((MapImpl) weakReference.get()).getRenderEngine() != null) {
                        sb.append(((MapImpl) weakReference.get()).hashCode());
                        sb.append(",");
                        ((MapImpl) weakReference.get()).getRenderEngine().unload();
                    }
                }
            }
            curMapImpl.getRenderEngine().load();
            LogUtil.logInfo("[ShareMapManager] methodName: onResume, content: loadHashCode= " + curMapImpl.hashCode() + ", unloadHashCodes= " + sb + ", mapImplHashCode= " + curMapImpl.hashCode());
            // After loading, the pause flag is cleared and update is called on the engine.
            curMapImpl.getRenderEngine().setPause(false);
            curMapImpl.getRenderEngine().update();
        }
        // The shared thread is resumed even if the current map has no render engine yet.
        GlThread glThread = getGlThread();
        LogUtil.logInfo("[ShareMapManager] methodName: onResume, content: glThreadHashCode= " + (glThread == null ? 0 : glThread.hashCode()) + ", mapImplHashCode= " + curMapImpl.hashCode());
        if (glThread != null) {
            SystemClock.elapsedRealtime();
            glThread.onResume();
            if (curMapImpl.getTitansUtils() != null) {
                TitansUtils titans = curMapImpl.getTitansUtils();
                SystemClock.elapsedRealtime();
                Objects.requireNonNull(titans);
            }
        }
    }

    public final void stopMap(@NonNull MapImpl mapImpl) {
        GlThread glThread = getGlThread();
        LogUtil.logInfo("[ShareMapManager] methodName: onStop, content: glThreadHashCode= " + (glThread == null ? 0 : glThread.hashCode()) + ", mapImplHashCode= " + mapImpl.hashCode());
        if (glThread != null) {
            // As in pauseMap, only the map bound to the render can stop the thread.
            if (mapImpl != glThread.getRender().getMap()) {
                return;
            }
            glThread.onStop();
        }
    }

    public final void updateMap(@NonNull MapImpl mapImpl) {
        GlThread glThread = getGlThread();
        LogUtil.logInfo("[ShareMapManager] methodName: updateMap, content: glThreadHashCode= " + (glThread == null ? 0 : glThread.hashCode()) + ", mapImplHashCode= " + mapImpl.hashCode());
        if (glThread != null) {
            (glThread.getRender()).setMap(mapImpl);
        }
    }

    public final boolean hasAtMostOneMap() {
        // Counts list entries, including ones whose map has been collected but not yet swept by
        // destroyMap.
        return mapImpls == null || mapImpls.isEmpty() || mapImpls.size() < 2;
    }
}
