// A stand-in for Google sign-in and Google's Drive servers, not the real services. It is in use
// only while the setting below (system property "taskagenda.drive.rootUrl") points the Drive
// client at a local Drive replacement such as LocalDriveServer: then sign-in gives a plain
// stand-in account and Drive requests carry a fixed token instead of a Google OAuth token.
package drivebackup.standin;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collections;

public final class StandInGoogle {

    public static final String ROOT_URL_PROPERTY = "taskagenda.drive.rootUrl";

    private StandInGoogle() { }

    /** The Drive replacement's root URL, e.g. "http://127.0.0.1:8765/", or null for Google's servers. */
    public static String getDriveRootUrl() {
        return System.getProperty(ROOT_URL_PROPERTY);
    }

    public static boolean isEnabled() {
        return getDriveRootUrl() != null;
    }

    /**
     * Signs in the stand-in account, granted the given scope, and stores it as the last signed-in
     * account the way Google's sign-in screen does, so GoogleSignIn.getLastSignedInAccount finds it.
     */
    public static GoogleSignInAccount signIn(Context context, Scope scope) {
        // zaa is the library's own factory (id, idToken, email, displayName, givenName, familyName,
        // photoUrl, expirationTimeSecs, obfuscatedIdentifier, grantedScopes).
        GoogleSignInAccount account = GoogleSignInAccount.zaa("standin", null, "standin@localhost",
                "Stand-in account", null, null, null, Long.MAX_VALUE / 2000, "standin",
                Collections.singleton(scope));
        // What Google's sign-in screen does on success: zbn is the library's store behind
        // getLastSignedInAccount (it keeps the account in memory and in Storage).
        zbn.zbc(context).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        return account;
    }

    /** Forgets the signed-in account, as the library's own sign-out does on this device. */
    public static void signOut(Context context) {
        zbn.zbc(context).zbd();
    }

    /** Sends the fixed stand-in token in place of an OAuth token. */
    public static HttpRequestInitializer requestInitializer() {
        return request -> request.getHeaders().setAuthorization("Bearer standin-token");
    }
}
