/*
 * Runs the persona tasks one at a time on a single-thread Jarvis executor named mtvod_persona.
 * init captures the application context, fills the queue from PersonaTaskList and calls
 * processNext, which removes the head task and hands it to the executor. Each task ends by calling
 * PersonaTask.proceed, which re-enters processNext, so a task starts only after the previous one
 * reports it is done. Once the queue is empty and pendingCallbacks is non-null, processNext calls
 * each OnFinishListener in it and then clears the list.
 */
package com.sankuai.meituan.video.persona;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.video.persona.task.PersonaTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class PersonaManager {

    private static volatile PersonaManager sInstance;

    private boolean started;
    private ExecutorService executor;
    private Context appContext;
    private List<PersonaTask> taskQueue;
    private ArrayList pendingCallbacks;

    public Context getContext() {
        return appContext;
    }

    public static PersonaManager getInstance() {
        if (sInstance == null) {
            synchronized (PersonaManager.class) {
                if (sInstance == null) {
                    sInstance = new PersonaManager();
                }
            }
        }
        return sInstance;
    }

    private PersonaManager() {
    }

    public void init(@NonNull Context context) {
        if (context == null && appContext == null) {
            return;
        }
        // The started flag limits setup to the first successful call; later init calls change
        // nothing.
        if (!started) {
            started = true;
            appContext = context.getApplicationContext();
            executor = Jarvis.newSingleThreadExecutor("mtvod_persona");
            taskQueue = new PersonaTaskList(this);
            processNext();
        }
    }

    public void processNext() {
        if (taskQueue != null && ((ArrayList) taskQueue).size() > 0) {
            PersonaTask task = ((ArrayList<PersonaTask>) taskQueue).remove(0);
            executor.execute(new TaskRunnable(task));
        } else if (pendingCallbacks != null){
            for(OnFinishListener listener : (ArrayList<OnFinishListener>) pendingCallbacks){
                PersonaHwConfigStore.getInstance();
                listener.onFinish();
            }
            ((ArrayList<OnFinishListener>)pendingCallbacks).clear();
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
