package com.mirenex.oligth.ads;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
    Context context;

    public AdvertisingIdTask(Context class_context) {
        context = class_context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String return_value = "";
        // 获取失败时返回空字符串
        try {
            return_value = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception ex) {
        } catch (Throwable error) {
        }
        return return_value;
    }
}
