// Stand-in for the biometric library's prompt: holds its state.
package biometric;

public final class PromptController {
    public final BiometricState state = new BiometricState();
}
