package com.ixradex.contracheque.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.ixradex.contracheque.R;
import com.ixradex.contracheque.activity.SimplesMainActivity;
import com.ixradex.contracheque.constants.Constants;

/**
 * Para criar a notificação de novo contracheque
 */
public class ContrachequeNotification {

    /**
     * Builds and posts the "new paycheck" notification; tapping it opens SimplesMainActivity with
     * a synthetic parent back stack.
     */
    public static void createNotification(Context context, String competencia, String totalLiquido){
        NotificationCompat.Builder notification =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_ixradex_app)
                        .setContentTitle("Novo Contracheque!")
                        .setContentText("Exercício: " + competencia)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setVibrate(new long[]{200, 300, 200, 300})
                        .setAutoCancel(true);

        // The subtext line is only added when a net total is known; a null total leaves just title
        // and period.
        if(totalLiquido!=null){
            notification.setSubText("Total Líquido: " + totalLiquido);
        }
        // Creates an Intent for the Activity
        Intent resultIntent = new Intent(context, SimplesMainActivity.class);

        // The stack builder object will contain an artificial back stack for the started Activity.
        // This ensures that navigating backward from the Activity leads out of your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the Intent (but not the Intent itself)

        stackBuilder.addParentStack(SimplesMainActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent each time,
        // overwriting its extras instead of creating a new one per notification.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        notification.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notification paths post with this id, so a new paycheck notice replaces any earlier
        // one (including a push message) rather than stacking.
        mNotificationManager.notify(Constants.NOTIFICATION_NOVO_CONTRACHEQUE, notification.build());
    }
}
