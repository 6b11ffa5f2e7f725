// Stand-in for the biometric library's prompt state: holds the authentication callback.
package biometric;

public final class BiometricState {
    public AuthCallback callback;
}
