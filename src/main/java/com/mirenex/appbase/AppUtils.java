package com.mirenex.appbase;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;

public class AppUtils {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 设备可交互（亮屏）时才能弹出页面 */
    public static boolean canShow(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}
