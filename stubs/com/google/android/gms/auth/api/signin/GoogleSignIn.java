// Stand-in for Google Play services sign-in: signed out unless a test or run sets signedIn.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

public final class GoogleSignIn {

    /** Whether the user is signed in with every permission asked for; false until a test sets it. */
    public static volatile boolean signedIn = false;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getAccountForExtension(Context context, FitnessOptions options) {
        Objects.requireNonNull(context, "context");
        return new GoogleSignInAccount();
    }

    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        return signedIn;
    }

    /** Opens the sign-in screen; its answer reaches the activity's onActivityResult under requestCode. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, FitnessOptions options) {
        Log.i("gms", "requestPermissions: requestCode=" + requestCode);
        activity.startActivityForResult(new Intent(), requestCode);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Logs a call with its values; it succeeds when signed in and fails otherwise. */
    public static Task<Void> answer(String call, Object values) {
        if (!signedIn) {
            Log.i("gms", call + ": refused, signed out");
            return new Task<>(null, new IllegalStateException("Signed out"));
        }
        Log.i("gms", call + (values != null ? ": " + values : ""));
        return new Task<>(null, null);
    }
}
