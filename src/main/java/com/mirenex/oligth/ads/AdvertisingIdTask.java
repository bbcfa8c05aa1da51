/*
 * Fetches the device advertising ID through Google Play services' AdvertisingIdClient on a
 * background thread, and returns it as the task's String result.
 */
package com.mirenex.oligth.ads;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
    Context context;

    public AdvertisingIdTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String advertisingId = "";
        // 获取失败时返回空字符串
        try {
            // Catching Throwable as well as Exception means Errors raised by the lookup are also
            // absorbed. If getId() itself returns null, that null is what the task returns.
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception ex) {
        } catch (Throwable error) {
        }
        return advertisingId;
    }
}
