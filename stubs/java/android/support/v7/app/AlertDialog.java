/*
 * Stand-in for the support library's v7 AlertDialog (appcompat-v7 is served by no registry reached here):
 * its Builder is the platform's android.app.AlertDialog.Builder.
 */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    /**
     * create() and show() give the platform dialog, not a v7 AlertDialog as appcompat does.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
