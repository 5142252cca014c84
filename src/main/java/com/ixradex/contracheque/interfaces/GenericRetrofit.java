package com.ixradex.contracheque.interfaces;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the given base URL with a Gson converter; callbacks run on the main looper, as
 * Retrofit does on a device.
 */
public class GenericRetrofit {

    private Retrofit retrofit;

    public GenericRetrofit(String baseUrl, Gson gson) {
        // One handler on the main looper, so every Retrofit callback is posted to the UI thread,
        // whatever thread the response arrived on.
        final Handler handler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        handler.post(runnable);
                    }
                })
                .build();
    }

    /**
     * Built once in the constructor; every caller shares the same instance and its converter.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }
}
