// Stand-in for the biometric library's authentication callback; callers override what they need.
package biometric;

public class AuthCallback {
    /**
     * The library's callback also has onAuthenticationError and onAuthenticationFailed.
     */
    public void onAuthenticationSucceeded(AuthResult result) {
    }
}
