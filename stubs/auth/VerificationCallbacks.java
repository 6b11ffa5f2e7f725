// Stand-in for the phone verification callbacks.
package auth;

import appcore.AppException;

public interface VerificationCallbacks {
    void onVerificationFailed(AppException e);
}
