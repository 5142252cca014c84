/*
 * Stores login and company data in private SharedPreferences, with each kind of value in its own
 * preferences file. Most setters clear their file before writing, so each of those files holds a
 * single key. Each getter returns null when nothing is stored. Writes use commit, so each value is
 * on disk before the method returns. clearAllValues wipes the token, credentials, base URL and
 * logo files in one call.
 */
package com.ixradex.contracheque.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixradex.contracheque.model.EmpresaLicenciada;

public class SharedPreferencesUtils {
    /**
     * These constants name preferences files, not keys; the key inside each file is a literal in
     * the matching method.
     */
    private static final String TOKEN = "tokenLoginContracheque";

    private static final String CREDENTIALS = "loginContracheque";

    private static final String BASE_URL_EMPRESA = "baseUrlRestEmpresa";
    private static final String LOGOMARCA_EMPRESA = "logomarcaBase64Empresa";
    private static final String EMPRESA_LICENCIADA = "empresaLicenciada";


    // Token
    public static void setToken(Context context, String token){
        SharedPreferences prefs = context.getSharedPreferences(TOKEN, Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();
        // Clearing first drops any other key in the token file, leaving only "token".
        ed.clear();
        ed.putString("token", token);
        ed.commit();
    }

    /**
     * Returns null when no login has stored a token or after deleteToken or clearAllValues has
     * run.
     */
    public static String getToken(Context context){
        SharedPreferences prefs = context.getSharedPreferences(TOKEN, Context.MODE_PRIVATE);
        String token = prefs.getString("token",null);
        return token;
    }

    /**
     * Removes just the "token" key instead of clearing the whole file, which has the same effect
     * here because setToken keeps only that key.
     */
    public static void deleteToken(Context context){
        SharedPreferences prefs = context.getSharedPreferences(TOKEN, Context.MODE_PRIVATE);
        prefs.edit().remove("token").commit();
    }

    // Base Url da empresa licenciada
    public static void setPrefixoBaseUrl(Context context, String prefixo){
        SharedPreferences prefs = context.getSharedPreferences(BASE_URL_EMPRESA, Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();
        ed.clear();
        ed.putString("prefixoBaseUrl", prefixo);
        ed.commit();
    }

    public static void deleteLogomarca(Context context){
        SharedPreferences.Editor editorLogomarca = context.getSharedPreferences(LOGOMARCA_EMPRESA, Context.MODE_PRIVATE).edit();
        editorLogomarca.clear();
        editorLogomarca.commit();
    }

    public static String getLogomarcaEmpresaBase64(Context context){
        SharedPreferences prefs = context.getSharedPreferences(LOGOMARCA_EMPRESA, Context.MODE_PRIVATE);
        String base = prefs.getString("logomarcaEmpresaBase64", null);
        return base;
    }

    public static void setLogomarcaEmpresaBase64(Context context, String stringBase64){
        SharedPreferences prefs = context.getSharedPreferences(LOGOMARCA_EMPRESA, Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();
        ed.clear();
        ed.putString("logomarcaEmpresaBase64", stringBase64);
        ed.commit();
    }

    // Empresa Licenciada
    public static void setEmpresaLicenciada(Context context, EmpresaLicenciada empresaLicenciada){
        SharedPreferences prefs = context.getSharedPreferences(EMPRESA_LICENCIADA, Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();
        ed.clear();
        // The company is kept as one JSON string, produced by EmpresaLicenciada.getJsonFromEntity
        // and read back by getObjectFromJson in getEmpresaLicenciada.
        ed.putString("empresaLicenciadaJSON", EmpresaLicenciada.getJsonFromEntity(empresaLicenciada));
        ed.commit();
    }

    // Empresa Licenciada
    public static EmpresaLicenciada getEmpresaLicenciada(Context context){
        SharedPreferences prefs = context.getSharedPreferences(EMPRESA_LICENCIADA, Context.MODE_PRIVATE);
        String empresaLicenciadaJSON = prefs.getString("empresaLicenciadaJSON", null);
        EmpresaLicenciada empresaLicenciada = null;
        // When nothing is stored, JSON parsing is skipped and the method returns null.
        if(empresaLicenciadaJSON!=null){
            empresaLicenciada = EmpresaLicenciada.getObjectFromJson(empresaLicenciadaJSON);
        }
        return empresaLicenciada;
    }

    public static String getPrefixoBaseUrl(Context context){
        SharedPreferences prefs = context.getSharedPreferences(BASE_URL_EMPRESA, Context.MODE_PRIVATE);
        String base = prefs.getString("prefixoBaseUrl", null);
        return base;
    }

    // Credentials
    public static void setCredentials(Context context, String matricula, String cpf){
        SharedPreferences prefs = context.getSharedPreferences(CREDENTIALS, Context.MODE_PRIVATE);

        // Unlike the other setters, this one does not clear the file, so only "matricula" and
        // "cpf" are overwritten and any other key in it remains.
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("matricula", matricula);
        ed.putString("cpf", cpf);
        ed.commit();
    }

    /**
     * Each file is cleared and committed separately, so a failure in one commit does not stop the
     * later files from being cleared.
     */
    public static void clearAllValues(Context context){
        SharedPreferences.Editor editorToken = context.getSharedPreferences(TOKEN, Context.MODE_PRIVATE).edit();
        editorToken.clear();
        editorToken.commit();

        SharedPreferences.Editor editorLogin = context.getSharedPreferences(CREDENTIALS, Context.MODE_PRIVATE).edit();
        editorLogin.clear();
        editorLogin.commit();

        SharedPreferences.Editor editorUrlBase = context.getSharedPreferences(BASE_URL_EMPRESA, Context.MODE_PRIVATE).edit();
        editorUrlBase.clear();
        editorUrlBase.commit();

        SharedPreferences.Editor editorLogomarcaBase64 = context.getSharedPreferences(LOGOMARCA_EMPRESA, Context.MODE_PRIVATE).edit();
        editorLogomarcaBase64.clear();
        editorLogomarcaBase64.commit();
    }
}
