/*
 * Stand-in for the support library's v4 TaskStackBuilder (support-v4 of this age is served by no registry
 * reached here): hands each call on to the platform's android.app.TaskStackBuilder.
 */
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TaskStackBuilder {
    private final android.app.TaskStackBuilder stackBuilder;

    private TaskStackBuilder(Context context) {
        // The platform TaskStackBuilder needs API 16; the support version also runs on older
        // releases.
        stackBuilder = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addParentStack(Class<?> sourceActivityClass) {
        stackBuilder.addParentStack(sourceActivityClass);
        return this;
    }

    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        stackBuilder.addNextIntent(nextIntent);
        return this;
    }

    public PendingIntent getPendingIntent(int requestCode, int flags) {
        return stackBuilder.getPendingIntent(requestCode, flags);
    }
}
