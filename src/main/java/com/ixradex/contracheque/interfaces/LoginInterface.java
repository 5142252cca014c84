/*
 * Retrofit endpoints for signing in. One posts the credentials and gets a Token back. The other
 * posts an Acesso device record with that token. Both send a fixed JSON Content-Type and the app
 * version header.
 */
package com.ixradex.contracheque.interfaces;

import com.ixradex.contracheque.model.Acesso;
import com.ixradex.contracheque.model.Login;
import com.ixradex.contracheque.model.Token;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LoginInterface {
    @Headers("Content-Type: application/json")
    @POST("login")
    Call<Token> login(@Body Login loginSerializable, @Header("Cco-Mobile-Version") String ccoMobileVersion);

    @Headers("Content-Type: application/json")
    @POST("login/save")
    Call<Void> sendLogAcesso(@Body Acesso acesso, @Header("Authorization") String token, @Header("Cco-Mobile-Version") String ccoMobileVersion);
}
