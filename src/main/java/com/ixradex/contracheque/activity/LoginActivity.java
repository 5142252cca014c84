/*
 * Collects a registration number, CPF and password, checks that each is filled in, and sends them
 * to the login endpoint. On a 200 reply, concluirLogin stores the token, the company's base URL
 * prefix and the entered credentials, then replaces this screen with the pay slip screen. A 204
 * reply, any 4xx or 5xx reply, and a network failure each show a message and switch off the
 * progress state that every tap switches on. Saved credentials are reloaded into the fields at
 * start.
 */
package com.ixradex.contracheque.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixradex.contracheque.R;
import com.ixradex.contracheque.interfaces.LoginInterface;
import com.ixradex.contracheque.model.Login;
import com.ixradex.contracheque.model.Token;
import com.ixradex.contracheque.util.Mask;
import com.ixradex.contracheque.util.SharedPreferencesUtils;
import com.ixradex.contracheque.util.Utils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private EditText editTextMatricula;
    private EditText editTextCPF;
    private EditText editTextSenha;
    private Context context;
    private Button buttonConsultar;
    private ProgressBar progressBarLogin;
    private ConstraintLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;

        editTextMatricula = findViewById(R.id.editTextMatricula);
        editTextCPF = findViewById(R.id.editTextCPF);
        editTextSenha = findViewById(R.id.editTextSenha);
        buttonConsultar = findViewById(R.id.buttonConsultar);
        progressBarLogin = findViewById(R.id.progressBarLogin);
        layout = findViewById(R.id.contraintLayoutMain);

        recuperarSharedPreferences();

        // The progress state is shown before validation so that all three fields are checked, each
        // empty one gets its own error, and the state is hidden again if any check failed.
        buttonConsultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressBar();
                boolean habilitaPesquisa = true;
                String matricula = editTextMatricula.getText().toString();
                // The CPF is stripped of mask characters before it is checked and sent, so a field
                // holding only punctuation counts as empty.
                String cpf = Utils.removeSpecialChars(editTextCPF.getText().toString());
                String senha = editTextSenha.getText().toString();

                if(matricula == null || matricula.isEmpty()){
                    editTextMatricula.setError("Por gentileza, informe a matrícula");
                    habilitaPesquisa = false;
                }

                if(cpf == null || cpf.isEmpty()){
                    editTextCPF.setError("Por gentileza, informe o CPF");
                    habilitaPesquisa = false;
                }

                if(senha == null || senha.isEmpty()){
                    editTextSenha.setError("Por gentileza, informe sua senha");
                    habilitaPesquisa = false;
                }

                if(habilitaPesquisa) {
                    login(matricula, cpf, senha);
                }else{
                    hideProgressBar();
                }

            }
        });

        // The watcher is attached after recuperarSharedPreferences has set the stored CPF, so that
        // restored text is not passed through it.
        editTextCPF.addTextChangedListener(Mask.maskCpf(editTextCPF));
    }

    public void login(String matricula, String cpf, String senha) {

        // Takes no base URL prefix, unlike the pay slip calls, which need the prefix this login
        // returns.
        LoginInterface loginInterf = Token.getRetrofit();

        // The request body is built from the context and the three field values, and the app
        // version is sent alongside.
        Call<Token> callLogin = loginInterf.login(new Login(context, matricula, cpf, senha), Utils.getAppVersion(context));

        callLogin.clone();

        callLogin.enqueue(new Callback<Token>() {
            @Override
            public void onResponse(Call<Token> call, Response<Token> response) {

                int responseCode = response.code();

                // These are separate ifs, but the checked codes do not overlap because 401 is
                // excluded from the last range, so each reply hits at most one branch.
                if( responseCode == 200) {
                    concluirLogin(response.body());
                }

                // 204 means the server found no matching record.
                if(responseCode == 204){
                    Toast.makeText(context, "Nenhum registro localizado com as informações passadas", Toast.LENGTH_LONG).show();
                    hideProgressBar();
                }

                if(responseCode == 401){

                    try {
                        // The raw error body text is shown to the user as the message.
                        String json_error = Utils.readInputStream(response.errorBody().byteStream());
                        Toast.makeText(context,  json_error, Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    hideProgressBar();
                }

                // Covers every other 4xx and 5xx code; the error body is read but only a generic
                // message is shown.
                if(responseCode >= 400 && responseCode != 401){

                    try {
                        Utils.readInputStream(response.errorBody().byteStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Toast.makeText(context, "Houve uma falha no servidor durante sua requisição, tente novamente.", Toast.LENGTH_LONG).show();
                    hideProgressBar();

                }

            }

            @Override
            public void onFailure(Call<Token> call, Throwable t) {
                // The progress state is reset so the form can be used again.
                hideProgressBar();
                Toast.makeText(context, "Houve uma falha na comunicação com servidor, verifique se você possui conexão com internet", Toast.LENGTH_LONG).show();
            }

        });

    }

    private void concluirLogin(Token token){

        SharedPreferencesUtils.deleteLogomarca(context);
        SharedPreferencesUtils.setToken(context, token.getToken());
        SharedPreferencesUtils.setPrefixoBaseUrl(context, token.getPrefixoBaseUrlEmpresa());
        // The field text is saved, so the stored CPF keeps its mask, unlike the stripped value
        // sent to the server.
        SharedPreferencesUtils.setCredentials(context, editTextMatricula.getText().toString(), editTextCPF.getText().toString());

        hideProgressBar();
        Intent intent = new Intent(context, ContrachequeActivity.class);
        // Together with finish, this keeps the login screen off the back stack, so back from the
        // pay slips does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void showProgressBar() {
        layout.setBackgroundColor(getResources().getColor(R.color.colorBackgroundGray));
        progressBarLogin.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        layout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        progressBarLogin.setVisibility(View.GONE);
    }

    /**
     * A missing key yields null, and setText(null) leaves the field empty.
     */
    private void recuperarSharedPreferences(){
        SharedPreferences prefs = getSharedPreferences("loginContracheque", MODE_PRIVATE);
        editTextMatricula.setText(prefs.getString("matricula", null));
        editTextCPF.setText(prefs.getString("cpf", null));
    }

}
