package com.ixradex.contracheque.constants;

public class Constants {

    /**
     * Login endpoints live under their own path; other services append a per-company prefix to
     * BASE_URL_REST, which the system property "contracheque.baseUrl" can point elsewhere.
     */
    public static final String BASE_URL_REST_LOGIN = "https://api.payroll-service.example/contrachequeWS/rest/login/";
    public static final String BASE_URL_REST = System.getProperty("contracheque.baseUrl", "https://api.payroll-service.example/contrachequeWS/rest/");

    /**
     * Notification id; reusing it replaces an earlier new pay slip notification instead of adding
     * one.
     */
    public static final int NOTIFICATION_NOVO_CONTRACHEQUE = 1;

    private Constants() {}
}
