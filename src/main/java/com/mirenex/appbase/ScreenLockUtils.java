package com.mirenex.appbase;

import android.app.KeyguardManager;
import android.content.Context;

public class ScreenLockUtils {

    public static boolean isKeyguardLocked(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }
}
