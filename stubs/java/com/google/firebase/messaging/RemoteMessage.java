/*
 * Stand-in for Firebase's RemoteMessage (Firebase is a push service that can't be had here): a push
 * message carrying a notification's title and body, or a data-only message with no notification.
 */
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification notification;

    /**
     * A data-only message here carries no data, as there is no getData().
     */
    public RemoteMessage() {
        notification = null;
    }

    public RemoteMessage(String title, String body) {
        notification = new Notification(title, body);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
