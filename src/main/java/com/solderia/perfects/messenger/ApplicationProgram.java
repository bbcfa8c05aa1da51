package com.solderia.perfects.messenger;

import android.app.Application;
import android.content.Context;

public class ApplicationProgram extends Application {

    public static Context appContext;

    /** 启动页启动服务时置 1 */
    public static int initCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
