package com.meituan.mtwebkit.internal.task;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * A node of the web core's update task graph. getResult runs the task once, on the calling thread,
 * and keeps its result; a failure gives null and is kept in getErrors. A task fills one of four
 * steps: execute, doWork (synchronous), startWork or download (asynchronous, answered through a
 * TaskCallback that this waits for). Fields marked @Depend are its dependencies.
 */
public abstract class BaseTask<T> {
    private boolean done;
    private T result;
    private final LinkedList<TaskException> errors = new LinkedList<>();

    public final synchronized T getResult() {
        if (!done) {
            done = true;
            try {
                dependencies();
                result = (T) execute();
            } catch (TaskException e) {
                errors.add(e);
            } catch (Throwable t) {
                errors.add(new TaskException(this, t));
            }
        }
        return result;
    }

    /** This task's errors, then those of its dependencies that have run. */
    public final synchronized LinkedList<TaskException> getErrors() {
        LinkedList<TaskException> all = new LinkedList<>(errors);
        for (BaseTask<?> dependency : dependencies()) {
            for (TaskException e : dependency.getErrorsIfRun()) {
                if (!all.contains(e)) {
                    all.add(e);
                }
            }
        }
        return all;
    }

    private synchronized List<TaskException> getErrorsIfRun() {
        return done ? getErrors() : new LinkedList<TaskException>();
    }

    private List<BaseTask<?>> dependencies() {
        List<BaseTask<?>> list = new ArrayList<>();
        for (Class<?> type = getClass(); type != BaseTask.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!field.isAnnotationPresent(Depend.class)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object dependency = field.get(this);
                    if (dependency == null) {
                        dependency = field.getType().getDeclaredConstructor().newInstance();
                        field.set(this, dependency);
                    }
                    list.add((BaseTask<?>) dependency);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("dependency " + field.getName() + " of " + type.getName(), e);
                }
            }
        }
        return list;
    }

    /** Runs with the @Depend fields filled. */
    protected Object execute() throws Throwable {
        return doWork();
    }

    protected Object doWork() throws Throwable {
        final CountDownLatch latch = new CountDownLatch(1);
        final Object[] answer = new Object[1];
        final Throwable[] failure = new Throwable[1];
        startWork(new TaskCallback<T>() {
            @Override
            public void onSuccess(T value) {
                answer[0] = value;
                latch.countDown();
            }

            @Override
            public void onFailure(Throwable throwable) {
                failure[0] = throwable;
                latch.countDown();
            }
        });
        latch.await();
        if (failure[0] != null) {
            throw new TaskException(this, failure[0]);
        }
        return answer[0];
    }

    protected void startWork(TaskCallback<T> callback) throws Throwable {
        download(callback);
    }

    protected void download(TaskCallback<T> callback) throws TaskException, InterruptedException {
        throw new TaskException(this, getClass().getSimpleName() + " does no work");
    }
}
