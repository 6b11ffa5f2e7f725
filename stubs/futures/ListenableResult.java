// Stand-in for the futures library's listenable future: a result read with get().
package futures;

public interface ListenableResult {
    Object get() throws Exception;
}
