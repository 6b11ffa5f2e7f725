/*
 * Task coroutine whose job failures go to ExceptionHandlers with its own context, and that reports
 * each such failure as handled.
 */
package app.tasks;

import context.ExecutionContext;

public class LoggingErrorHandler extends BaseCoroutine {

    @Override
    public final boolean handleJobException(Throwable exception) {
        ExceptionHandlers.handle(exception, this.context);
        return true;
    }

    public LoggingErrorHandler(ExecutionContext parentContext, boolean active) {
        super(parentContext, active);
    }
}
