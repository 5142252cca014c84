/*
 * Turns each incoming Firebase message that carries a notification payload into a system
 * notification showing that payload's title and body. Data-only messages end at the early return.
 * The notification is built with the app's green accent colour and a short vibration, and it
 * cancels itself when tapped. No content intent is set, so tapping it opens nothing.
 */
package com.ixradex.contracheque.services;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixradex.contracheque.R;
import com.ixradex.contracheque.constants.Constants;

public class CcoFirebaseMessagingService extends FirebaseMessagingService{

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // getNotification() is null for data-only messages, which have nothing to show.
        if(remoteMessage.getNotification() == null) {
            return;
        }
        // The vibrate array alternates off and on durations in milliseconds: start at once, buzz
        // 100, pause 150, buzz 100.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_bola_simples_vetor)
                .setColor(getResources().getColor(R.color.colorGreenLight))
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setVibrate(new long[]{0, 100, 150, 100})
                .setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Uses the same id as ContrachequeNotification, so each message replaces the previous
        // notification.
        mNotificationManager.notify(Constants.NOTIFICATION_NOVO_CONTRACHEQUE, notification.build());
    }
}
