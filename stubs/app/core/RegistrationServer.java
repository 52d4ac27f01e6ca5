// STAND-IN for the registration/licence server (not in this tree): it always refuses.
package app.core;

/**
 * STAND-IN for the registration/licence server, which is not in this tree. It looks at each
 * request and refuses it: a request with an empty user name or password is refused as
 * incomplete, every other registration and every trial request is refused outright. It never
 * grants a registration, a trial or a key.
 */
public final class RegistrationServer {
    /** Answer for a request the server does not accept. */
    public static final String REFUSED = "refused";
    /** Answer for a registration that lacks the user name or the password. */
    public static final String INCOMPLETE = "incomplete";

    private RegistrationServer() {
    }

    public static String register(String username, String password, RegistrationInfo info) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return INCOMPLETE;
        }
        return REFUSED;
    }

    public static String requestTrial(RegistrationInfo info) {
        return REFUSED;
    }
}
