/*
 * Background task that loads media folders with MediaFolderLoader.loadFolders and hands the
 * resulting list to a PhotoSelectListener. The Context arrives wrapped in a WeakReference, so the
 * task holds no strong reference to it.
 */
package com.meituan.android.identifycardrecognizer;

import android.content.Context;

import com.meituan.android.identifycardrecognizer.adapter.MediaFolderLoader;
import com.meituan.android.paybase.asynctask.ConcurrentTask;

import java.lang.ref.WeakReference;
import java.util.List;

final class PhotoLoadTask extends ConcurrentTask {
    /**
     * May be null, in which case the result is dropped.
     */
    final PhotoSelectorActivity.PhotoSelectListener listener;

    PhotoLoadTask(PhotoSelectorActivity.PhotoSelectListener listener) {
        this.listener = listener;
    }

    @Override // com.meituan.android.paybase.asynctask.ConcurrentTask
    protected final Object doInBackground2(Object[] contextReference) {
        // Callers must pass a WeakReference array with at least one element, the first one
        // wrapping a Context; any other array type fails this cast.
        WeakReference[] weakReferences = (WeakReference[]) contextReference;
        // Returns null when the array is null, its first slot is null, or the Context has been
        // collected, and the listener then receives a null list.
        if (weakReferences == null || weakReferences[0] == null || weakReferences[0].get() == null) {
            return null;
        }
        return MediaFolderLoader.loadFolders((Context) weakReferences[0].get());
    }

    @Override // com.meituan.android.paybase.asynctask.ConcurrentTask
    protected final void onPostExecute(Object result) {
        List list = (List) result;
        PhotoSelectorActivity.PhotoSelectListener listener = this.listener;
        // A null listener means the loaded list is discarded.
        if (listener != null) {
            listener.onPhotosSelected(list);
        }
    }
}
