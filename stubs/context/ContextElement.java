// Stand-in for the coroutine library's context element: a context of one element.
package context;

public interface ContextElement extends ExecutionContext {
}
