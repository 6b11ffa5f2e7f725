// Stand-in for the coroutine library's context: a set of elements that a coroutine runs with.
package context;

/**
 * Declares none of the library context's get, fold, plus and minusKey.
 */
public interface ExecutionContext {
}
