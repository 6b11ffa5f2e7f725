// Stand-in for the signed-in user.
package auth;

public final class SignedInUser {
    public final String uid;
    public String token;

    public SignedInUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }
}
