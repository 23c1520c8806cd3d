// Stand-in for Google Sign-In's GoogleSignInAccount: the account kept on this device by the
// stand-in GoogleSignIn. Not the real library.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private final String email;
    private final String givenName;
    private final String familyName;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String email, String givenName, String familyName, Set<Scope> grantedScopes) {
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.grantedScopes = new HashSet<>(grantedScopes);
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Set<Scope> getGrantedScopes() {
        return new HashSet<>(grantedScopes);
    }
}
