/*
 * Sends the Firebase push token to the backend whenever Firebase reports a new one. onTokenRefresh
 * reads the current token and hands it to sendRegistrationToServer. That method builds an
 * access-log call from Token's Retrofit interface, pairing the push token with the login token
 * stored by SharedPreferencesUtils and the app version from Utils. The call runs asynchronously,
 * and its outcome is only logged. deleteToken is a separate static entry point that discards the
 * Firebase instance ID.
 */
package com.ixradex.contracheque.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ixradex.contracheque.interfaces.LoginInterface;
import com.ixradex.contracheque.model.Acesso;
import com.ixradex.contracheque.model.Token;
import com.ixradex.contracheque.util.SharedPreferencesUtils;
import com.ixradex.contracheque.util.Utils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CcoFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "CcoFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Get updated token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Records the access with the new push token, under the stored login token.
     */
    private void sendRegistrationToServer(String token){
        LoginInterface loginInterf = Token.getRetrofit();
        Call<Void> callLogAcesso = loginInterf.sendLogAcesso(new Acesso(token), SharedPreferencesUtils.getToken(this), Utils.getAppVersion(this));
        // enqueue sends the request in the background. Neither callback retries, so a failed send
        // is not repeated until Firebase triggers another refresh.
        callLogAcesso.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d(TAG, "Log de acesso: " + response.code());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(TAG, "Falha ao enviar o log de acesso", t);
            }
        });
    }

    public static void deleteToken() throws IOException {
        // deleteInstanceId performs blocking network I/O and throws IOException on failure, so
        // callers must run it off the main thread.
        FirebaseInstanceId.getInstance().deleteInstanceId();
    }
}
