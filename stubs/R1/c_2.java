// Replacement for the Play services feature.
package R1;

public record c_2(String a, long b) {
}
