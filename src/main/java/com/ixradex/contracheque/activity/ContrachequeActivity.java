/*
 * Shows the signed-in employee's pay slips, with their name, masked CPF and the licensed company's
 * logo. onCreate first shows any stored logo. It then either takes the list passed in the
 * launching intent or, when there is none, fetches the list using the stored token and base URL
 * prefix, with a progress state shown until the reply arrives. Both paths end in updateAdapter,
 * which fills the list and takes the header from the first slip. The logoff button clears the
 * stored token and returns to login, while the close button only finishes.
 */
package com.ixradex.contracheque.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixradex.contracheque.R;
import com.ixradex.contracheque.adapter.ContrachequeAdapter;
import com.ixradex.contracheque.interfaces.ContrachequeInterface;
import com.ixradex.contracheque.model.Contracheque;
import com.ixradex.contracheque.model.EmpresaLicenciada;
import com.ixradex.contracheque.util.Mask;
import com.ixradex.contracheque.util.SharedPreferencesUtils;
import com.ixradex.contracheque.util.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContrachequeActivity extends AppCompatActivity {

    /**
     * Replaced by a new adapter on each updateAdapter call rather than updated in place.
     */
    private RecyclerView.Adapter adapter;
    private ConstraintLayout layout;
    private TextView textViewProcurandoDados;
    private TextView nomeServidor;
    private TextView cpfServidor;
    private RecyclerView contrachequeRecyclerView;
    private ProgressBar progressBarListaContracheques;
    private Context context;
    private String token;
    private ImageButton imageButtonLogoffApp;
    private ImageButton imageButtonFecharApp;
    private ImageView imageViewLogomarcaEmpresa;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contracheque_recycler_view);
        context = this;

        Intent intent = getIntent();
        // The token comes from shared preferences, not from the launching intent's "token" extra.
        token = SharedPreferencesUtils.getToken(context);

        nomeServidor = findViewById(R.id.textViewServidorNome);
        cpfServidor = findViewById(R.id.textViewServidorCPF);
        progressBarListaContracheques = findViewById(R.id.progressBarListaContracheques);
        contrachequeRecyclerView = findViewById(R.id.contrachequeRecyclerView);
        layout = findViewById(R.id.layoutContracheques);
        textViewProcurandoDados = findViewById(R.id.textViewBuscandoDados);
        imageButtonLogoffApp = findViewById(R.id.imageButtonLogoffApp);
        imageButtonFecharApp = findViewById(R.id.imageButtonFecharApp);
        imageViewLogomarcaEmpresa = findViewById(R.id.imageView);

        // Stays hidden unless createBitmapLogomarca finds a stored logo; INVISIBLE keeps its space
        // in the layout.
        imageViewLogomarcaEmpresa.setVisibility(View.INVISIBLE);


        imageButtonLogoffApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored token, the splash screen's doLogin skips its automatic fetch,
                // so the next launch also lands on login.
                SharedPreferencesUtils.deleteToken(context);
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        imageButtonFecharApp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });


        // Runs after the image view is hidden, so with no stored logo it stays invisible.
        createBitmapLogomarca();

        // The splash screen attaches a non-empty list here after a successful fetch; LoginActivity
        // attaches nothing, so that path fetches the list below.
        if(intent.getSerializableExtra("contracheques") != null) {

            // Unchecked cast: the extra must be a List of Contracheque or reading its elements
            // fails.
            List<Contracheque> contracheques = (List<Contracheque>) intent.getSerializableExtra("contracheques");

            updateAdapter(contracheques);

        }else {
            // The progress state is shown only on this network path; the intent path fills the
            // screen immediately.
            showProgressBar();
            String prefixoUrlBase = SharedPreferencesUtils.getPrefixoBaseUrl(context);
            ContrachequeInterface contrachequeInterf = Contracheque.getRetrofit(prefixoUrlBase);
            // The token and app version go with each request.
            Call<List<Contracheque>> call = contrachequeInterf.getContracheques(token, Utils.getAppVersion(context));
            call.clone();
            call.enqueue(new Callback<List<Contracheque>>() {
                @Override
                public void onResponse(Call<List<Contracheque>> call, Response<List<Contracheque>> response) {


                    int responseCode = response.code();

                    // A 200 with a null or empty body fills nothing, leaving the list and header
                    // blank once the progress state is hidden below.
                    if(responseCode == 200){

                        List<Contracheque> lista = response.body();

                        if(lista != null && !lista.isEmpty()) {
                            updateAdapter(response.body());
                        }
                    }

                    // On 401 the server's status message is shown and the screen closes; the
                    // stored token is left as it is.
                    if(responseCode == 401) {
                        Toast.makeText(context, response.message(), Toast.LENGTH_LONG).show();
                        finish();
                    }

                    // Any 5xx shows a generic server-failure message and closes the screen.
                    if(responseCode >= 500){
                        Toast.makeText(context, "Houve uma falha no servidor durante sua requisição, tente novamente.", Toast.LENGTH_LONG).show();
                        finish();
                    }


                    // Reached for every status code, including 4xx codes other than 401, which
                    // show no message.
                    hideProgressBar();

                }

                @Override
                public void onFailure(Call<List<Contracheque>> call, Throwable t) {
                    // On a network failure the screen closes with a connectivity message, and the
                    // progress state is not reset.
                    Toast.makeText(context, "Houve uma falha na comunicação com servidor, verifique se você possui conexão com internet", Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }
    }

    private void getLogomarca(String slug, String token) {
    }

    /**
     * Decodes a Base64 string with default flags into bytes and then into a bitmap, and shows the
     * logo only when the bitmap decodes; any exception, such as malformed Base64, leaves the image
     * view as it was.
     */
    private void createBitmapLogomarca(String base64) {

        if(base64 != null) {

            try {
                byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);

                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                if (bitmap != null) {
                    imageViewLogomarcaEmpresa.setImageBitmap(bitmap);
                    imageViewLogomarcaEmpresa.setVisibility(View.VISIBLE);
                }
            }catch(Exception ex){

            }

        }
    }

    /**
     * Uses the company record that the splash screen stores after fetching it; a missing record or
     * a missing logo leaves the view hidden.
     */
    private void createBitmapLogomarca() {

        Bitmap bitmap = null;

        EmpresaLicenciada empresaLicenciada = SharedPreferencesUtils.getEmpresaLicenciada(this);

        if(empresaLicenciada != null && empresaLicenciada.getLogomarca() != null){
            bitmap = empresaLicenciada.getLogomarca();
        }

        if(bitmap != null) {
            imageViewLogomarcaEmpresa.setImageBitmap(bitmap);
            imageViewLogomarcaEmpresa.setVisibility(View.VISIBLE);
        }

    }

    /**
     * While loading, the text and spinner are visible over a gray background.
     */
    private void showProgressBar() {
        progressBarListaContracheques.setVisibility(View.VISIBLE);
        textViewProcurandoDados.setVisibility(View.VISIBLE);
        layout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundGray));
    }

    /**
     * The spinner becomes GONE and frees its space, while the text only becomes INVISIBLE; the
     * background switches to light gray.
     */
    private void hideProgressBar() {
        textViewProcurandoDados.setVisibility(View.INVISIBLE);
        progressBarListaContracheques.setVisibility(View.GONE);
        layout.setBackgroundColor(getResources().getColor(R.color.colorGrayLight));
    }

    /**
     * commit writes synchronously to the "tokenLoginContracheque" preferences file.
     */
    private void setToken(String token) {
        SharedPreferences prefs = getSharedPreferences("tokenLoginContracheque", MODE_PRIVATE);
        prefs.edit().putString("token",token).commit();
    }

    /**
     * Returns null when no token has been stored.
     */
    private String getToken(){
        SharedPreferences prefs = getSharedPreferences("tokenLoginContracheque", MODE_PRIVATE);
        String token = prefs.getString("token", null);
        return token;
    }

    private void deleteToken(){
        SharedPreferences prefs = getSharedPreferences("tokenLoginContracheque", MODE_PRIVATE);
        prefs.edit().remove("token").commit();
    }

    /**
     * Precondition: the list must be non-empty, because the header reads element 0; both callers
     * check for this before calling.
     */
    private void updateAdapter(final List<Contracheque> contracheques){
        adapter = new ContrachequeAdapter(contracheques, context);
        contrachequeRecyclerView.setAdapter(adapter);
        // Vertical and not reversed, so slips appear in the order the list holds them.
        contrachequeRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        contrachequeRecyclerView.setHorizontalScrollBarEnabled(true);
        nomeServidor.setText(contracheques.get(0).getServidor().getNome());
        cpfServidor.setText(Mask.maskCpfCnpj(contracheques.get(0).getServidor().getCpf()));
    }

}
