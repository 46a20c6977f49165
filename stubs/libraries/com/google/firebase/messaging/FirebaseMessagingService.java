// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain android.app.Service
// the app subclasses. Nothing here receives pushes; the host (a run or a test) creates the
// service and calls onNewToken / onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
