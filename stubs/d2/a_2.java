// Replacement for the read API's client key.
package d2;

public final class a_2 {
    public static final a_2 a = new a_2();
}
