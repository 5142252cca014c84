/*
 * Retrofit endpoints for pay slips, with paths relative to the base URL built in
 * Contracheque.getRetrofit. Every call carries the bearer token in Authorization and the app
 * version in Cco-Mobile-Version. Each method only builds a Call, and nothing is sent until it is
 * executed or enqueued.
 */
package com.ixradex.contracheque.interfaces;

import com.ixradex.contracheque.model.Contracheque;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ContrachequeInterface {
    @GET("listar")
    Call<List<Contracheque>> getContracheques(@Header("Authorization") String bearerToken, @Header("Cco-Mobile-Version") String version);

    /**
     * Returns the raw ResponseBody so the caller can read the PDF bytes itself; the slip is sent
     * as the request body.
     */
    @POST("download")
    Call<ResponseBody> getBytePDF(@Body Contracheque contracheque, @Header("Authorization") String bearerToken, @Header("Cco-Mobile-Version") String version);

    /**
     * The email is substituted into the path and is URL-encoded by Retrofit.
     */
    @POST("enviar/email/{email}")
    Call<Void> sendEmail(@Path("email") String email, @Body Contracheque contracheque, @Header("Authorization") String bearerToken, @Header("Cco-Mobile-Version") String version);
}
