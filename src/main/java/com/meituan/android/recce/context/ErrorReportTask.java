package com.meituan.android.recce.context;

/**
 * Defers RecceContext.reportError for the captured owner and error until the task is run.
 */
final class ErrorReportTask implements Runnable {

  /**
   * initialize error report task
   *
   * @param owner the recce context
   * @param error the error
   */
  public static Runnable create(RecceContext owner, Throwable error) {
    return new ErrorReportTask(owner, error);
  }

  private final RecceContext owner;

  private final Throwable error;

  private ErrorReportTask(RecceContext owner, Throwable error) {
    this.owner = owner;
    this.error = error;
  }

  @Override
  public void run() {
    RecceContext.reportError(owner, error);
  }
}
