/*
 * Runs downloads in a bound service. The binder's download queues at most one DownloadTask per
 * url, while cancel, registerCallback and unregisterCallback work on two concurrent maps keyed by
 * url. Each task finds its target file and reports start, then streams the response into a sibling
 * .tmp file, reporting progress per buffer, and finally replaces the target with that file and
 * reports completion. On failure the task deletes the .tmp file and removes itself before
 * notifying: time-outs go through onLoadTimeOut and other errors through onLoadFailure. Cancel
 * removes the task and reports the failure itself, and the task, seeing its cancelled flag, stops
 * without notifying.
 */
package com.meituan.android.downloadmanager;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.meituan.android.downloadmanager.model.DownloadException;
import com.meituan.android.downloadmanager.model.DownloadInfo;
import com.meituan.android.downloadmanager.model.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads files for {@link MultiDownloadManager}: one task per url on
 * {@link DownloadExecutors}, saved to the request's folder and name through a ".tmp" file, with
 * start, progress, completion, failure and time-out reported to the callbacks registered for the
 * url. A cancelled download is reported as a failure at once and its partial file deleted.
 */
public class MultiDownloadService extends Service {

    /**
     * These apply to every connection; a connect or read wait longer than this throws
     * SocketTimeoutException, which the task reports as a time-out.
     */
    static final int CONNECT_TIMEOUT_MS = 15000;
    static final int READ_TIMEOUT_MS = 30000;

    /**
     * Holds the callbacks per url. The lists are copy-on-write, so notifying can iterate over them
     * while binder threads add or remove entries.
     */
    private final Map<String, List<ICallbackService>> callbacks = new ConcurrentHashMap<>();
    /**
     * Holds the queued or running task per url; while an entry is present, a second download of
     * the same url does nothing.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    private final IMultiDownloadService.Stub binder = new IMultiDownloadService.Stub() {
        @Override
        public void download(Request request) {
            if (request == null || TextUtils.isEmpty(request.getUrl())) {
                return;
            }
            DownloadTask task = new DownloadTask(request);
            // putIfAbsent checks and inserts in one step, so when two download calls for one url
            // race, only one task starts and the other task is dropped without running.
            if (tasks.putIfAbsent(request.getUrl(), task) == null) {
                DownloadExecutors.getInstance().executeTask(task);
            }
        }

        @Override
        public void cancel(String url) {
            // Cancel and the task's own removal compete for the same entry, and whichever takes it
            // first decides the outcome: if the task has already removed itself, cancel does
            // nothing.
            DownloadTask task = url == null ? null : tasks.remove(url);
            if (task == null) {
                return;
            }
            // Set before removeTask so that a task that is already running sees the flag at its
            // next check, before it writes another buffer.
            task.cancelled = true;
            DownloadExecutors.getInstance().removeTask(task);
            // Reported here, while the canceller's callback is still registered.
            notifyFailure(url, new DownloadException("download cancelled: " + url), false);
        }

        @Override
        public void registerCallback(String url, ICallbackService callback) {
            if (url == null || callback == null) {
                return;
            }
            List<ICallbackService> list = callbacks.get(url);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                // Another binder thread may have inserted a list between get and putIfAbsent;
                // reusing the existing list keeps both callbacks.
                List<ICallbackService> existing = callbacks.putIfAbsent(url, list);
                if (existing != null) {
                    list = existing;
                }
            }
            list.add(callback);
        }

        @Override
        public void unregisterCallback(String url, ICallbackService callback) {
            List<ICallbackService> list = url == null ? null : callbacks.get(url);
            if (list == null || callback == null) {
                return;
            }
            // Compares binders rather than objects, because asInterface wraps a remote client's
            // binder in a new Proxy on each call, so the object passed here differs from the one
            // registered. Removing while iterating is allowed because the list is copy-on-write.
            for (ICallbackService registered : list) {
                if (registered.asBinder() == callback.asBinder()) {
                    list.remove(registered);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * An unknown url yields an empty list, so notifying before any registration reaches nobody.
     */
    private List<ICallbackService> callbacksOf(String url) {
        List<ICallbackService> list = callbacks.get(url);
        return list == null ? new CopyOnWriteArrayList<ICallbackService>() : list;
    }

    /**
     * The status picks the callback: START goes to onLoadStart, COMPLETE to onLoadComplete, and
     * anything else, such as RUNNING, to onLoadProgress. A RemoteException from one client is
     * printed, and the loop moves on to the next client.
     */
    private void notifyInfo(DownloadInfo info) {
        for (ICallbackService callback : callbacksOf(info.url)) {
            try {
                if (info.status == DownloadInfo.STATUS_START) {
                    callback.onLoadStart(info);
                } else if (info.status == DownloadInfo.STATUS_COMPLETE) {
                    callback.onLoadComplete(info);
                } else {
                    callback.onLoadProgress(info);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyFailure(String url, DownloadException exception, boolean timeout) {
        for (ICallbackService callback : callbacksOf(url)) {
            try {
                if (timeout) {
                    callback.onLoadTimeOut(exception);
                } else {
                    callback.onLoadFailure(exception);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The name falls back to the url's last path segment, then to "download". For example, a url
     * whose path ends in /a/b.apk, sent with no name, saves as b.apk in the request's dir.
     */
    static File targetFile(Request request) {
        String name = request.getName();
        if (TextUtils.isEmpty(name)) {
            name = Uri.parse(request.getUrl()).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "download";
        }
        return new File(request.getDir(), name);
    }

    final class DownloadTask implements Runnable {

        final Request request;
        /**
         * Volatile because cancel sets it on a binder thread while run reads it on an executor
         * thread.
         */
        volatile boolean cancelled;

        DownloadTask(Request request) {
            this.request = request;
        }

        @Override
        public void run() {
            String url = request.getUrl();
            File file = targetFile(request);
            // Bytes go to this sibling file first, so a partial download never sits at the target
            // path.
            File tmp = new File(file.getPath() + ".tmp");
            DownloadInfo info = new DownloadInfo();
            info.url = url;
            info.filePath = file.getAbsolutePath();
            HttpURLConnection connection = null;
            try {
                // A task cancelled while still queued stops here, before it touches the network or
                // reports start.
                if (cancelled) {
                    throw new CancelledException();
                }
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                info.status = DownloadInfo.STATUS_START;
                notifyInfo(info);
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(READ_TIMEOUT_MS);
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                // getContentLengthLong returns -1 when the length is unknown, and
                // DownloadInfo.getProgress then reports -1.
                info.totalBytes = connection.getContentLengthLong();
                info.status = DownloadInfo.STATUS_RUNNING;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    int read;
                    // Progress is sent once per chunk read, and each chunk is at most 8192 bytes.
                    // For example, a 20000-byte body might arrive as 8192, 8192 and 3616 bytes,
                    // with currentBytes ending at 20000.
                    while ((read = in.read(buffer)) != -1) {
                        if (cancelled) {
                            throw new CancelledException();
                        }
                        out.write(buffer, 0, read);
                        info.currentBytes += read;
                        notifyInfo(info);
                    }
                }
                // An old target is deleted first; if that delete fails, short-circuiting skips the
                // rename and the error path runs.
                if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
                    throw new IOException("cannot save " + file);
                }
                info.status = DownloadInfo.STATUS_COMPLETE;
                // The two-argument remove drops only this task, and it runs before the final
                // notify, so a callback reacting to completion can start a new download of the
                // same url.
                tasks.remove(url, this);
                notifyInfo(info);
            } catch (CancelledException e) {
                // Cancel removes the entry before the task sees the flag, so normally the key is
                // gone and the partial file is deleted. If a new download of the same url has
                // already registered, the file is kept, because the new task writes to the same
                // .tmp path.
                if (!tasks.containsKey(url)) {
                    tmp.delete();
                }
            } catch (SocketTimeoutException e) {
                tmp.delete();
                tasks.remove(url, this);
                notifyFailure(url, new DownloadException(e), true);
            } catch (IOException | RuntimeException e) {
                tmp.delete();
                tasks.remove(url, this);
                notifyFailure(url, new DownloadException(e), false);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Raised inside a task to stop a cancelled download.
     */
    static final class CancelledException extends IOException {
    }
}
