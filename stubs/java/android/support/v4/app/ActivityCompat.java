/*
 * Stand-in for the support library's ActivityCompat (support-v4 of this age is served by no registry
 * reached here): hands on to the platform Activity's own permission calls.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * These call API 23 Activity methods directly, unlike the support library, which also serves
     * older releases.
     */
    public static int checkSelfPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
