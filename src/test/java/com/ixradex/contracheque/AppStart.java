/*
 * Runs the app as a launch would, inside a JUnit test. It starts the payroll server, builds the
 * launcher activity and advances the main looper by three seconds of virtual time so the splash
 * starts its next screen. It then builds that screen from the same intent and prints each visible
 * text view that has an id, with its text or hint.
 */
package com.ixradex.contracheque;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.contracheque.activity.SimplesMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): the payroll server stand-in with its sample data, then the app from its
 * launcher activity under Robolectric; prints the screen that the splash opens and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void iniciar() throws Exception {
        // Calling ws() here also sets the base URL property before the app first reads it.
        System.out.println("Servidor de contracheques (stand-in): " + ServidorDeTeste.ws().getBaseUrl());
        SimplesMainActivity splash = Robolectric.buildActivity(SimplesMainActivity.class).setup().get();
        // idleFor advances the paused looper clock so delayed posts run; SplashTest shows login
        // opens only after about three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent aberta = shadowOf(splash).getNextStartedActivity();
        // The class comes from the intent, so either the login or the list screen is built;
        // passing the intent keeps its extras.
        Activity tela = Robolectric.buildActivity(Class.forName(aberta.getComponent().getClassName()).asSubclass(Activity.class), aberta).setup().get();
        System.out.println("Tela aberta: " + tela.getClass().getSimpleName());
        mostrar(tela.getWindow().getDecorView());
    }

    private static void mostrar(View view) {
        // A view that is not VISIBLE returns before its children are visited, so whole hidden
        // subtrees are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id are skipped because getResourceEntryName needs a real resource id.
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            TextView texto = (TextView) view;
            // Empty text falls back to the hint in parentheses; a missing hint prints as "(null)".
            String conteudo = texto.getText().length() > 0 ? texto.getText().toString() : "(" + texto.getHint() + ")";
            System.out.println("  " + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId()) + ": " + conteudo);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                mostrar(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
