/*
 * Plain Service whose onBind returns null, so it cannot be bound.
 */
package com.sydanex.listening.activity.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
