// Stand-in for Google Play services sign-in: the account handed to the clients.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
}
