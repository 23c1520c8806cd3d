// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in intent carries the asked scopes;
// the account itself is kept on this device by GoogleSignIn. Not the real library.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
    }

    /** The intent the device's sign-in screen answers; handing it back signs the account in. */
    public Intent getSignInIntent() {
        return GoogleSignIn.signInIntent(context, options.getScopes());
    }
}
