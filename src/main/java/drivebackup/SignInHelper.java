/*
 * Drives Google sign-in and sign-out for an Activity and reports each outcome to a Callback as a
 * SignInResult: an account on success, an exception on failure, and an empty result after
 * sign-out. startSignIn() launches the sign-in screen with request code 100, and the activity must
 * pass the returned Intent to handleSignInIntent() to finish. When StandInGoogle.isEnabled(), both
 * sign-in and sign-out complete at once without a screen.
 */
package drivebackup;

import app.util.Callback;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import drivebackup.standin.StandInGoogle;

public class SignInHelper {

    private final Activity activity;
    private final Callback channel;
    private GoogleSignInClient client;

    public SignInHelper(Activity activity, Callback channel){

        this.activity = activity;
        this.channel = channel;
    }

    private GoogleSignInClient createSignInClient(){

        // Requests the Drive app-data scope and the email along with default sign-in, so the
        // account can back a DriveService.
        final GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(DriveService.getAppDataScope())
                        .requestEmail()
                        .build();

        return GoogleSignIn.getClient(activity.getApplicationContext(), gso);
    }

    private void onSignInSucceeded(GoogleSignInAccount account) {
        channel.accept(new SignInResult(account));
    }

    private void onSignInFailed(Exception exception) {
        channel.accept(new SignInResult(exception));
    }

    private void onSignOutSucceeded(Void aVoid) {
        Callback.dispatch(channel, new SignInResult());
    }

    /**
     * True for the auth errors the user can resolve through a prompt, as opposed to hard failures.
     */
    public static boolean isRecoverable(Exception error) {

        return (
            (error instanceof UserRecoverableAuthException) ||
                (error instanceof UserRecoverableAuthIOException)
        );
    }

    public void handleSignInIntent(Intent data){

        // The success and failure listeners turn the Task's outcome into a SignInResult for the
        // channel.
        GoogleSignIn.getSignedInAccountFromIntent(data)
            .addOnSuccessListener(result -> onSignInSucceeded(result))
            .addOnFailureListener(exception -> onSignInFailed(exception));
    }

    public void startSignIn(){

        // Stand-in seam (Google's servers can't be reached here): while the local Drive
        // replacement is configured, sign-in gives StandInGoogle's plain account at once.
        if (StandInGoogle.isEnabled()) {
            onSignInSucceeded(StandInGoogle.signIn(activity, DriveService.getAppDataScope()));
            return;
        }

        client = createSignInClient();
        // The result arrives in the activity's onActivityResult under code 100.
        activity.startActivityForResult(client.getSignInIntent(), 100);
    }

    public void signOut(){

        // Stand-in seam (Google's servers can't be reached here): the stand-in account is
        // forgotten at once.
        if (StandInGoogle.isEnabled()) {
            StandInGoogle.signOut(activity);
            onSignOutSucceeded(null);
            return;
        }

        // A new client is built each time; only success is listened for, so a failed sign-out
        // sends nothing to the channel.
        client = createSignInClient();

        client
            .signOut()
            .addOnSuccessListener(result -> onSignOutSucceeded(result));
    }
}
