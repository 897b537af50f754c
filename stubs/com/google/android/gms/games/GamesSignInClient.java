package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Play Games' sign-in client: with no Play services, no player is signed in. */
public final class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        // It always reports signed out, where Play Games checks the player's account.
        return Tasks.forResult(new AuthenticationResult(false));
    }
}
