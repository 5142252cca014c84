/*
 * Retrofit endpoints for licensed companies. They fetch one company by numeric id, the full list
 * at the base URL, or the caller's own company identified by its bearer token.
 */
package com.ixradex.contracheque.interfaces;

import com.ixradex.contracheque.model.EmpresaLicenciada;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface EmpresaLicenciadaInterface {

    /**
     * The id becomes a single path segment; for example, 7 requests "7" under the base URL.
     */
    @GET("{empresaId}")
    Call<EmpresaLicenciada> getEmpresasLicenciadas(@Path("empresaId") int empresaId);

    /**
     * The relative path "." requests the base URL itself.
     */
    @GET(".")
    Call<List<EmpresaLicenciada>> getEmpresasLicenciadas();

    @GET("basic")
    Call<EmpresaLicenciada> getEmpresaLicenciada(@Header("Authorization") String bearerToken);
}
