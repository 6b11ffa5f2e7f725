/*
 * Dispatches each block by handing it to the wrapped Executor, so threading and order are that
 * executor's, e.g. a queue in CoroutineJobsTest.
 */
package app.tasks;

import context.ExecutionContext;

import java.util.concurrent.Executor;

public final class ExecutorDispatcher extends Dispatcher {
    private final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void dispatch(ExecutionContext context, Runnable block) {
        executor.execute(block);
    }
}
