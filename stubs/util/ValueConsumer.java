// Stand-in for the support library's consumer: takes one value.
package util;

public interface ValueConsumer {
    void accept(Object value);
}
