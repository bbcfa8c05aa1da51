package com.mirenex.wuflos.info;

import android.content.Context;

/** 打点的地点标签：设备所在国家 */
public class LocationInfoBean {

    private final Context context;

    public LocationInfoBean(Context context) {
        this.context = context;
    }

    public String getLocation() {
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
