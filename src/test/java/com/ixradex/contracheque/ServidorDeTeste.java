package com.ixradex.contracheque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixradex.contracheque.model.Login;
import com.ixradex.contracheque.model.Token;
import com.ixradex.contracheque.util.SharedPreferencesUtils;

import contrachequews.ContrachequeWS;

import java.util.function.BooleanSupplier;

import retrofit2.Response;

/**
 * The payroll server stand-in shared by the tests and the start, and what they do with it. It must
 * be started before the app's Constants is first read, since the app reads its base URL once.
 */
public final class ServidorDeTeste {
    private static ContrachequeWS ws;

    /**
     * Started lazily and only once per JVM, so all test classes share one server; counts taken
     * from it must be compared as differences.
     */
    public static synchronized ContrachequeWS ws() throws Exception {
        if (ws == null) {
            ws = ContrachequeWS.iniciar();
            // Set right after start, because the app reads this property the first time Constants
            // loads, and an earlier load would keep its old URL.
            System.setProperty("contracheque.baseUrl", ws.getBaseUrl());
        }
        return ws;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void aguardar(BooleanSupplier condicao) throws InterruptedException {
        long limite = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < limite) {
            // Each pass idles the main looper so Retrofit callbacks posted there can run; without
            // it the condition would never change.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            // The short sleep gives the network threads time to answer.
            Thread.sleep(10);
        }
        fail("a condição não se cumpriu em 10 s");
    }

    /** Logs Maria in through the app's own login call and stores what LoginActivity stores. */
    public static String logar(Context context) throws Exception {
        ws();
        // These are the same credentials as the valid login in LoginTest; "1.0" goes in the call's
        // second argument.
        Response<Token> resposta = Token.getRetrofit().login(new Login(context, "1001", "52998224725", "maria123"), "1.0").execute();
        assertEquals(200, resposta.code());
        // Stored under the same keys the screens read, so activities started afterwards find a
        // logged-in user.
        SharedPreferencesUtils.setToken(context, resposta.body().getToken());
        SharedPreferencesUtils.setPrefixoBaseUrl(context, resposta.body().getPrefixoBaseUrlEmpresa());
        return resposta.body().getToken();
    }
}
