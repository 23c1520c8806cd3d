// Stand-in for Google Sign-In's GoogleSignInOptionsExtension: extra scopes a sign-in asks for
// (Google Fit's FitnessOptions is one). Not the real library.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.List;

public interface GoogleSignInOptionsExtension {
    List<Scope> getImpliedScopes();
}
