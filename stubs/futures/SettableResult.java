// Stand-in for the futures library's settable future: answers a set value or another result's.
package futures;

public final class SettableResult implements ListenableResult {
    private volatile ListenableResult source;

    public void i(Object value) {
        source = () -> value;
    }

    public void k(ListenableResult source) {
        this.source = source;
    }

    @Override
    public Object get() throws Exception {
        return source.get();
    }
}
