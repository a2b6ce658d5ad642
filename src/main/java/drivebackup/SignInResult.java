/*
 * Carries the outcome of one sign-in step: an account on success, an exception on failure, or
 * neither after sign-out. Callers tell them apart by which getter is non-null.
 */
package drivebackup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SignInResult {

    private Exception exception;
    private GoogleSignInAccount account;

    public Exception getException() {
        return exception;
    }

    public GoogleSignInAccount getAccount() {
        return account;
    }

    public SignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public SignInResult(Exception exception) {
        this.exception = exception;
    }

    public SignInResult() {
    }
}
