// Stand-in for Google Play services sign-in: the client that revokes the app's access.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Task<Void> revokeAccess() {
        return GoogleSignIn.answer("revokeAccess", null);
    }
}
