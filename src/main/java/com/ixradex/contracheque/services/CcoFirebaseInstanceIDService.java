package com.ixradex.contracheque.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

/**
 * Receives token refresh callbacks from Firebase Instance ID.
 */
public class CcoFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "CcoFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Get updated token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token is written to the debug log in full.
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token){

    }

    /**
     * Deleting the instance ID invalidates the current token; it does blocking network work, so
     * call it off the main thread.
     */
    public static void deleteToken() throws IOException {
        FirebaseInstanceId.getInstance().deleteInstanceId();
    }
}
