package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's service (no Firebase here): the base of an app's push
 * receiver. A service start with the action com.google.firebase.MESSAGING_EVENT (how Android
 * delivers a push) becomes a RemoteMessage of the intent's extras, passed to onMessageReceived.
 */
public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * Nothing here ever calls this, where Firebase calls it whenever a new registration token is
     * issued.
     */
    public void onNewToken(String token) {
    }
}
