package com.ixradex.contracheque.model;

import android.content.Context;

/**
 * Login request body: the credentials and the device data gathered by Acesso.
 */
public class Login {

    private String matricula;
    private String cpf;
    private String senha;
    private Acesso acesso;

    public Login(Context context, String matricula, String cpf, String senha) {
        this.matricula = matricula;
        this.cpf = cpf;
        this.senha = senha;
        // Acesso is built here, so the device data is read when the body is created, not when it
        // is sent.
        this.acesso = new Acesso(context);
    }
}
