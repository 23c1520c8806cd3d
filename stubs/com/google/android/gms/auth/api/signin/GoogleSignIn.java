// Stand-in for Google Sign-In's GoogleSignIn: the signed-in account is kept on this device (in a
// SharedPreferences file of this stand-in). The sign-in screen is whoever answers the sign-in
// intent (a test, or the start command, as the device would): the intent it hands back, with the
// optional extras "email", "givenName", "familyName", gives the account through
// getSignedInAccountFromIntent, holding the scopes the intent asked for; an int extra
// "googleSignInStatus" other than 0 makes the sign-in fail with that status code. The store is
// found through the context of an earlier getClient/getLastSignedInAccount/requestPermissions call.
// Not the real library.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_SCOPES = "scopes";
    private static final String PREFS = "com.google.android.gms.signin";
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        remember(activity);
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        remember(context);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("email")) {
            return null;
        }
        Set<Scope> scopes = new HashSet<>();
        for (String uri : prefs.getStringSet("scopes", new HashSet<String>())) {
            scopes.add(new Scope(uri));
        }
        return new GoogleSignInAccount(prefs.getString("email", null), prefs.getString("givenName", null),
                prefs.getString("familyName", null), scopes);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Fails when no earlier call stored a context; the real call needs no context.
        if (data == null || appContext == null) {
            return Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
        }
        int status = data.getIntExtra("googleSignInStatus", CommonStatusCodes.SUCCESS);
        if (status != CommonStatusCodes.SUCCESS) {
            return Tasks.forException(new ApiException(new Status(status)));
        }
        GoogleSignInAccount last = getLastSignedInAccount(appContext);
        Set<String> scopes = new HashSet<>();
        if (last != null) {
            for (Scope scope : last.getGrantedScopes()) {
                scopes.add(scope.getScopeUri());
            }
        }
        String[] asked = data.getStringArrayExtra(EXTRA_SCOPES);
        if (asked != null) {
            scopes.addAll(Arrays.asList(asked));
        }
        // Without an email extra or an earlier account, a fixed address is stored; real sign-in
        // gives the chosen account.
        String email = extra(data, "email", last != null ? last.getEmail() : "user@example.com");
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("email", email)
                .putString("givenName", extra(data, "givenName", last != null ? last.getGivenName() : null))
                .putString("familyName", extra(data, "familyName", last != null ? last.getFamilyName() : null))
                .putStringSet("scopes", scopes)
                .commit();
        return Tasks.forResult(getLastSignedInAccount(appContext));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        return account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return hasPermissions(account, extension.getImpliedScopes().toArray(new Scope[0]));
    }

    /** Starts the sign-in intent asking for the scopes; the answer arrives in onActivityResult. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
                                          GoogleSignInOptionsExtension extension) {
        remember(activity);
        activity.startActivityForResult(signInIntent(activity, extension.getImpliedScopes()), requestCode);
    }

    static Intent signInIntent(Context context, List<Scope> scopes) {
        ArrayList<String> uris = new ArrayList<>();
        for (Scope scope : scopes) {
            uris.add(scope.getScopeUri());
        }
        return new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName())
                .putExtra(EXTRA_SCOPES, uris.toArray(new String[0]));
    }

    private static void remember(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static String extra(Intent data, String key, String fallback) {
        String value = data.getStringExtra(key);
        return value != null ? value : fallback;
    }
}
