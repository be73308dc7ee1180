// Stand-in for Google Play services sign-in: the options a sign-in client is made with.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.fitness.FitnessOptions;

public final class GoogleSignInOptions {

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        public Builder addExtension(FitnessOptions options) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
