package com.solderia.perfects.messenger.aouter.applock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** 后台服务：运行期间持有 AppLockMonitor，销毁时释放 */
public class SupportService extends Service {

    private AppLockMonitor monitor;

    @Override
    public void onCreate() {
        super.onCreate();
        monitor = AppLockMonitor.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        monitor.release();
        super.onDestroy();
    }
}
