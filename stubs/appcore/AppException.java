// Stand-in for the app core exception.
package appcore;

public class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }
}
