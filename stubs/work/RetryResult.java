// Stand-in for the work library's result that asks for the work to run again.
package work;

public final class RetryResult {
}
