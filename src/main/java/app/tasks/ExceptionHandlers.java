/*
 * Sends unhandled exceptions to the calling thread's uncaught handler, which is where
 * CoroutineJobsTest collects them after installing its own.
 */
package app.tasks;

import context.ExecutionContext;

public final class ExceptionHandlers {
    private ExceptionHandlers() {
    }

    /** Hands the exception to the current thread's uncaught-exception handler. */
    public static void handle(Throwable exception, ExecutionContext context) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
