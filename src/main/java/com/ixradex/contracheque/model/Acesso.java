/*
 * Collects a description of the device: id, model, manufacturer, OS version and OS name, all
 * upper-cased, plus the Firebase messaging token. LoginInterface posts it as an access log. Each
 * constructor first fills the token and then calls setDeviceConfigs. The Context variant then
 * replaces the device id with its own value.
 */
package com.ixradex.contracheque.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;

public class Acesso {
    private String telefoneId;
    private String telefoneModelo;
    private String telefoneFabricante;
    private String telefoneOsVersao;
    private String telefoneOsNome;
    private String fcmToken;

    public Acesso() {
        this.fcmToken = FirebaseInstanceId.getInstance().getToken();
        setDeviceConfigs();
    }

    /**
     * A null argument falls back to the token from FirebaseInstanceId, just as the no-argument
     * constructor does.
     */
    public Acesso(String fcmToken) {
        if(fcmToken == null) {
            this.fcmToken = FirebaseInstanceId.getInstance().getToken();
        } else {
            this.fcmToken = fcmToken;
        }
        setDeviceConfigs();
    }

    public Acesso(Context context) {
        this.fcmToken = FirebaseInstanceId.getInstance().getToken();
        setDeviceConfigs();
        // This must come after setDeviceConfigs, which writes telefoneId from Build.ID and would
        // otherwise replace this value. Unlike the other fields, this one is not upper-cased.
        this.telefoneId = Build.SERIAL + Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    private void setDeviceConfigs() {
        // Concatenating "" turns a null Build value into the text "null", which becomes "NULL"
        // after upper-casing.
        this.telefoneId = (Build.ID + "").toUpperCase();
        this.telefoneModelo = (Build.MODEL + "").toUpperCase();
        this.telefoneFabricante = (Build.MANUFACTURER + "").toUpperCase();
        this.telefoneOsVersao = (Build.VERSION.RELEASE + "").toUpperCase();
        // Takes the public field of Build.VERSION_CODES at the index equal to SDK_INT and uses
        // that field's name.
        this.telefoneOsNome = (Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName() + "").toUpperCase();
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getTelefoneModelo() {
        return telefoneModelo;
    }

    public void setTelefoneModelo(String telefoneModelo) {
        this.telefoneModelo = telefoneModelo;
    }

    public String getTelefoneFabricante() {
        return telefoneFabricante;
    }

    public void setTelefoneFabricante(String telefoneFabricante) {
        this.telefoneFabricante = telefoneFabricante;
    }

    public String getTelefoneOsVersao() {
        return telefoneOsVersao;
    }

    public void setTelefoneOsVersao(String telefoneOsVersao) {
        this.telefoneOsVersao = telefoneOsVersao;
    }

    public String getTelefoneOsNome() {
        return telefoneOsNome;
    }

    public void setTelefoneOsNome(String telefoneOsNome) {
        this.telefoneOsNome = telefoneOsNome;
    }
}
