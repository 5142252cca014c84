/*
 * Stand-in for the support library's AppCompatActivity (appcompat-v7 is served by no registry reached here):
 * the platform's own Activity, with nothing added.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Needs no Theme.AppCompat theme, unlike appcompat's, which throws without one.
 */
public class AppCompatActivity extends Activity {
}
