/*
 * Runs submitted tasks one at a time in submission order on the executor that
 * Jarvis.obtainExecutor returns. Each task is wrapped so that it calls scheduleNext in a finally
 * block, which passes control to the next queued task even when a task throws. The field active is
 * non-null from the moment a task is handed to the executor until the queue is found empty. All
 * access to tasks and active is synchronized on this instance.
 */
package com.sankuai.waimai.foundation.utils;

import androidx.annotation.NonNull;

import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {

  private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
  private Executor executor;
  private Runnable active;

  public SerialExecutor() {
    executor = Jarvis.obtainExecutor();
  }

  /**
   * poll returns null on an empty queue, which sets active to null, so the next execute call
   * starts the chain again.
   */
  protected final synchronized void scheduleNext() {
    if ((active = tasks.poll()) != null) {
      executor.execute(active);
    }
  }

  @Override public final synchronized void execute(@NonNull final Runnable command) {
    // A null command is ignored without error.
    if (command == null) {
      return;
    }
    tasks.offer(new Runnable() {
      @Override public void run() {
        try {
          command.run();
        } finally {
          scheduleNext();
        }
      }

      @Override public String toString() {
        return command.toString();
      }
    });
    // While a task is active, the new task only waits in the queue; the finally block of the
    // running task starts it later.
    if (active == null) {
      scheduleNext();
    }
  }
}
