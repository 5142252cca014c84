/*
 * Splash screen that decides whether login or the pay slip list opens next. The target starts as
 * login. If a token is stored, doLogin fetches the pay slips in the background, and on a 200 with
 * a non-empty list it switches the target to the pay slip screen carrying that list and asks for
 * the licensed company's details to store. After a fixed 3-second delay the current target is
 * started and the splash finishes, so a reply that comes later does not change which screen opens.
 */
package com.ixradex.contracheque.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.ixradex.contracheque.R;
import com.ixradex.contracheque.interfaces.ContrachequeInterface;
import com.ixradex.contracheque.interfaces.EmpresaLicenciadaInterface;
import com.ixradex.contracheque.model.Contracheque;
import com.ixradex.contracheque.model.EmpresaLicenciada;
import com.ixradex.contracheque.util.SharedPreferencesUtils;
import com.ixradex.contracheque.util.Utils;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SimplesMainActivity extends AppCompatActivity {

    private Context context;
    /**
     * Read by the delayed runnable and possibly replaced by the fetch callback before the delay
     * ends.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simples_main);

        context = this;
        this.intent = new Intent(this, LoginActivity.class);

        // The fetch starts before the timer, so a reply within 3 seconds can redirect the launch.
        doLogin();

        // Abre a tela definida em intent (login ou contracheques) após a splash
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts whichever intent the field holds at this moment.
                startActivity(intent);
                finish();
            }
        }, 3000);

    }

    private void doLogin(){
        final String token = SharedPreferencesUtils.getToken(context);

        // With no stored token the target stays the login screen.
        if (token != null) {
            String prefixoUrlBase = SharedPreferencesUtils.getPrefixoBaseUrl(context);

            ContrachequeInterface contrachequeInterf = Contracheque.getRetrofit(prefixoUrlBase);

            Call<List<Contracheque>> call = contrachequeInterf.getContracheques(token, Utils.getAppVersion(context));

            call.enqueue(new Callback<List<Contracheque>>() {
                @Override
                public void onResponse(Call<List<Contracheque>> call, Response<List<Contracheque>> response) {

                    int cod = response.code();

                    if(cod == 200) {
                        List<Contracheque> lista = response.body();

                        if (lista != null && !lista.isEmpty()) {
                            intent = new Intent(context, ContrachequeActivity.class);
                            // The token extra is attached, but ContrachequeActivity reads the
                            // token from shared preferences instead.
                            intent.putExtra("token", token);
                            intent.putExtra("contracheques", (Serializable) lista);
                            // The company is taken from the first slip, which the non-empty check
                            // makes safe to read.
                            addEmpresaLicenciada(lista.get(0).getEmpresaLicenciada().getId(), token);
                        }

                    }

                }

                // On failure the target stays the login screen.
                @Override
                public void onFailure(Call<List<Contracheque>> call, Throwable t) {

                }
            });

        }
    }

    private void addEmpresaLicenciada(Integer id, String token) {
        EmpresaLicenciadaInterface empresaLicenciadaInterface = EmpresaLicenciada.getRetrofit(SharedPreferencesUtils.getPrefixoBaseUrl(context));

        // The request carries only the token.
        Call<EmpresaLicenciada> callLogomarca = empresaLicenciadaInterface.getEmpresaLicenciada(token);

        callLogomarca.enqueue(new Callback<EmpresaLicenciada>() {
            @Override
            public void onResponse(Call<EmpresaLicenciada> call, Response<EmpresaLicenciada> response) {
                int cod = response.code();

                // Any non-200 reply stores null, replacing a company record saved earlier.
                if(cod == 200){
                    SharedPreferencesUtils.setEmpresaLicenciada(context, response.body());
                }else{
                    SharedPreferencesUtils.setEmpresaLicenciada(context, null);
                }
            }

            @Override
            public void onFailure(Call<EmpresaLicenciada> call, Throwable t) {

            }
        });
    }

    /**
     * Returns "0" when the package lookup fails.
     */
    private String getApplicationVersionName(){
        String versionName = "0";

        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0 ).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

}
