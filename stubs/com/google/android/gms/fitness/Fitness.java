// Stand-in for Google Play services fitness: clients that keep what the app saves; nothing is sent anywhere.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Fitness {

    /** Every update, delete and session insert accepted while signed in, in order. */
    public static final List<Object> saved = Collections.synchronizedList(new ArrayList<>());

    private Fitness() {
    }

    /**
     * Context and account are ignored here, unlike Play services, where the client acts for the
     * given account.
     */
    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient();
    }

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return new SessionsClient();
    }

    public static ConfigClient getConfigClient(Context context, GoogleSignInAccount account) {
        return new ConfigClient();
    }

    private static Task<Void> save(String call, Object request) {
        if (GoogleSignIn.signedIn) {
            saved.add(request);
        }
        return GoogleSignIn.answer(call, request);
    }

    public static final class HistoryClient {
        public Task<Void> updateData(DataUpdateRequest request) {
            return save("updateData", request);
        }

        public Task<Void> deleteData(DataDeleteRequest request) {
            return save("deleteData", request);
        }
    }

    public static final class SessionsClient {
        public Task<Void> insertSession(SessionInsertRequest request) {
            return save("insertSession", request);
        }
    }

    public static final class ConfigClient {
        /**
         * Here this only logs and answers by signedIn. Play services disconnects the app from
         * Google Fit.
         */
        public Task<Void> disableFit() {
            return GoogleSignIn.answer("disableFit", null);
        }
    }
}
