// Stand-in for the Kotlin runtime's string concatenation helper.
package text;

public final class TextJoiner {
    public static String join(String text, Object value) {
        return text + value;
    }
}
