package com.sytelix.orthocon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service that HomeAcivity stops when it is destroyed.
 */
public class BackgroundBroadcastService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
