/*
 * A single endpoint that fetches the Servidor belonging to the bearer token; the trailing slash
 * makes the request path end with "/".
 */
package com.ixradex.contracheque.interfaces;

import com.ixradex.contracheque.model.Servidor;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface ServidorInterface {

    @GET("servidor/")
    Call<Servidor> getServidor(@Header("Authorization") String bearerToken, @Header("Cco-Mobile-Version") String ccoMobileVersion);
}
