/*
 * Singleton client that forwards download and cancel requests to MultiDownloadService through a
 * bound IMultiDownloadService. Each request is a RemoteTask: if no binder is held yet, it is
 * wrapped, queued in pendingTasks and a bind is requested, and onServiceConnected stores the
 * binder and then flushes the queue in order. Callbacks are kept per url, each wrapped in an
 * ICallbackService stub that is registered with the service, replaced on re-registration and
 * unregistered on cancel. When the connection is lost, queued tasks are dropped and every stored
 * stub gets onLoadFailure before both maps are cleared.
 */
package com.meituan.android.downloadmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.meituan.android.downloadmanager.callback.DownloadCallback;
import com.meituan.android.downloadmanager.callback.LoadCallback;
import com.meituan.android.downloadmanager.model.DownloadException;
import com.meituan.android.downloadmanager.model.DownloadInfo;
import com.meituan.android.downloadmanager.model.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 文件下载器
 * <p>
 * 使用方法：
 * 创建request，调用download即可。
 */
public final class MultiDownloadManager {


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile MultiDownloadManager sInstance;

    /**
     * Bound to the main looper whichever thread first calls getInstance.
     */
    Handler mainHandler ;

    private Context appContext;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; null means new tasks must be
     * queued.
     */
    private IMultiDownloadService service;

    /**
     * Tasks waiting for the bind. flushPendingTasks locks this same list while iterating, so adds
     * block until a flush ends.
     */
    private final List<Runnable> pendingTasks = Collections.synchronizedList(new ArrayList<Runnable>());


    /**
     * Keyed by url. The inner maps are weak on the callback, but the stub stored as the value holds
     * the callback, so an entry stays until it is unregistered.
     */
    private WeakHashMap loadCallbacks = new WeakHashMap<String, WeakHashMap<LoadCallback, ICallbackService>>();
    /**
     * Same layout as loadCallbacks, for DownloadCallback; filled by registerProgressCallback.
     */
    private WeakHashMap progressCallbacks = new WeakHashMap<String, WeakHashMap<DownloadCallback, ICallbackService>>();


    private MultiDownloadManager(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold the
        // caller's context; bindService is later called on it.
        this.appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static MultiDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MultiDownloadManager.class) {
                if (sInstance == null) {
                    // Only the first caller's context is used; context arguments on later calls
                    // are ignored.
                    sInstance = new MultiDownloadManager(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * Runs the task right away if the service is bound, otherwise queues it and binds the service.
     */
    private void executeWhenBound(RemoteTask task) {
        if (service == null) {
            // Queued before binding so the task runs once onServiceConnected flushes the list.
            pendingTasks.add(new PendingRemoteTask(task));
            // If the connection arrived between the first check and the add, that flush may
            // already be over, so the task is flushed here instead of waiting.
            if (service != null) {
                flushPendingTasks();
            }
            synchronized (this) {
                if (service == null) {
                    Intent intent = new Intent(appContext, MultiDownloadService.class);
                    // BIND_AUTO_CREATE starts the service if needed; the result arrives in
                    // serviceConnection.
                    appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            }

        } else {
            try {
                // On the bound path the task runs on the calling thread, and a RemoteException is
                // only printed, so the caller sees no failure.
                task.run();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }


    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder serv) {
            // Set before flushing so queued tasks find a non-null service when they run.
            service = IMultiDownloadService.Stub.asInterface(serv);
            flushPendingTasks();
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            service = null;
            // Tasks still queued are dropped without running.
            pendingTasks.clear();

            synchronized (MultiDownloadManager.this) {

                // Each stub in both maps gets onLoadFailure with an IllegalStateException naming
                // the component; a progress stub passes it on to its DownloadCallback.
                for (Object _m : loadCallbacks.entrySet()) {
                    Map.Entry _me = (Map.Entry) _m;
                    Map m = (Map) _me.getValue();
                    for (Object _mm : m.entrySet()) {
                        Map.Entry _mme = (Map.Entry) _mm;
                        ICallbackService callbackService = (ICallbackService) _mme.getValue();
                        try {
                            callbackService.onLoadFailure(new DownloadException(new IllegalStateException("onServiceDisconnected:" + name.toString())));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    // Inner maps and then the outer map are cleared, so a later registration
                    // starts empty and creates a fresh stub.
                    m.clear();
                }
                loadCallbacks.clear();


                for (Object _m : progressCallbacks.entrySet()) {
                    Map.Entry _me = (Map.Entry) _m;
                    Map m = (Map) _me.getValue();
                    for (Object _mm : m.entrySet()) {
                        Map.Entry _mme = (Map.Entry) _mm;
                        ICallbackService callbackService = (ICallbackService) _mme.getValue();
                        try {
                            callbackService.onLoadFailure(new DownloadException(new IllegalStateException("onServiceDisconnected:" + name.toString())));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    m.clear();
                }
                progressCallbacks.clear();

            }
        }
    };

    /**
     * execute the tasks which are already in the queue
     */
    void flushPendingTasks() {
        synchronized (pendingTasks) {
            // Tasks run in the order queued, then the list is emptied while the lock is still
            // held.
            for (Runnable r : pendingTasks) {
                r.run();
            }
            pendingTasks.clear();
        }
    }

    /**
     * Keyed by url and callback. An empty url or null callback is ignored, so download(request)
     * with no callback registers nothing. If this callback already has a stub for the url, that
     * stub is unregistered first and a new one replaces it, so one callback holds at most one stub
     * per url.
     */
    static void registerProgressCallback(MultiDownloadManager downloadManager, String url, DownloadCallback callback) throws RemoteException {
        synchronized (downloadManager) {
            if (TextUtils.isEmpty(url) || callback == null) {
                return;
            }

            Map m = (Map) downloadManager.progressCallbacks.get(url);
            if (m == null) {
                m = new WeakHashMap<DownloadCallback, ICallbackService>();
                downloadManager.progressCallbacks.put(url, m);
            }
            ICallbackService callbackService = (ICallbackService) m.get(callback);
            if (callbackService != null) {
                // unregister every time
                if (downloadManager.service != null) {
                    downloadManager.service.unregisterCallback(url, callbackService);
                }
            }
            // Forwards each service event to the callback unchanged.
            callbackService = new ICallbackService.Stub() {
                @Override
                public void onLoadStart(DownloadInfo info) throws RemoteException {
                    callback.onLoadStart(info);
                }

                @Override
                public void onLoadProgress(DownloadInfo info) throws RemoteException {
                    callback.onLoadProgress(info);
                }

                @Override
                public void onLoadComplete(DownloadInfo info) throws RemoteException {
                    callback.onLoadComplete(info);

                }

                @Override
                public void onLoadFailure(DownloadException exception) throws RemoteException {
                    callback.onLoadFailure(exception);
                }

                @Override
                public void onLoadTimeOut(DownloadException exception) throws RemoteException {
                    callback.onLoadTimeOut(exception);
                }
            };
            m.put(callback, callbackService);
            // Without a binder the stub is only stored locally.
            if (downloadManager.service != null) {
                downloadManager.service.registerCallback(url, callbackService);
            }
        }
    }

    /**
     * Removes the stub stored for this callback under the url and unregisters it when bound; if
     * none was stored, nothing happens.
     */
    static void unregisterLoadCallback(MultiDownloadManager downloadManager, String url, LoadCallback callback) throws RemoteException {
        synchronized (downloadManager) {
            if (TextUtils.isEmpty(url) || callback == null) {
                return;
            }
            Map m = (Map) downloadManager.loadCallbacks.get(url);
            if (m != null) {
                ICallbackService callbackService = (ICallbackService) m.remove(callback);
                if (callbackService != null && downloadManager.service != null) {
                    downloadManager.service.unregisterCallback(url, callbackService);
                }
            }
        }
    }

    static void unregisterProgressCallback(MultiDownloadManager downloadManager, String url, DownloadCallback callback) throws RemoteException {
        synchronized (downloadManager) {
            if (TextUtils.isEmpty(url) || callback == null) {
                return;
            }
            Map m = (Map) downloadManager.progressCallbacks.get(url);
            if (m != null) {
                ICallbackService callbackService = (ICallbackService) m.remove(callback);
                if (callbackService != null && downloadManager.service != null) {
                    downloadManager.service.unregisterCallback(url, callbackService);
                }
            }
        }
    }

    /**
     * Work to run once bound; on the direct path in executeWhenBound a thrown RemoteException is
     * printed.
     */
    public interface RemoteTask {
        void run() throws RemoteException;
    }


    /**
     * 下载url到dir
     */
    public final void downloadUrl(String url, String dir, String name, String desc, DownloadCallback callback) {
        // Wraps the target dir, file name and description in a Request, then takes the callback
        // path.
        final Request request = new Request(url);
        request.setDir(dir);
        request.setName(name);
        request.setDescription(desc);
        downloadWithCallback(request, callback);
    }

    /**
     * 根据请求下载文件
     */
    public final void download(final Request request) {
        // A null callback makes registerProgressCallback return at once, so only the download is
        // sent.
        downloadWithCallback(request, null);
    }


    /**
     * 通过给定的request下载
     */
    public final void downloadWithCallback(final Request request, final DownloadCallback callback) {

        executeWhenBound(new RemoteTask() {
            @Override
            public void run() throws RemoteException {
                // Registering before service.download means the stub is already known to the
                // service when the download begins.
                MultiDownloadManager.registerProgressCallback(MultiDownloadManager.this, request.getUrl(), callback);
                // Checked again because a disconnect may have cleared service since the task was
                // queued.
                if (service != null) {
                    service.download(request);
                }
            }
        });
    }

    public final void cancelDownload(final String url, final DownloadCallback callback) {
        executeWhenBound(new RemoteTask() {
            @Override
            public void run() throws RemoteException {
                // Cancels by url, then removes only the given callback's stub; other callbacks on
                // the same url stay registered.
                if (null != service) service.cancel(url);
                unregisterProgressCallback(MultiDownloadManager.this, url, callback);
            }
        });

    }

}
