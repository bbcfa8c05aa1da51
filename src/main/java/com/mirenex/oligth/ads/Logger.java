/*
 * Gates Android error and warning logging behind one static flag that starts false, so nothing
 * reaches logcat until setEnabled(true) is called. The flag is shared across the whole process and
 * is checked on every call.
 */
package com.mirenex.oligth.ads;

import android.util.Log;

public class Logger {
    private static boolean enabled = false;
    private static boolean isLoggingEnabled() {
        return enabled;
    }
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }
    public static boolean isEnabled() {
        return enabled;
    }
    public static void logError(String tag,String text){
        if(isLoggingEnabled()){
            Log.e(tag,text);
        }
    }
    public static void logWarning(String tag,String text){
        if(isLoggingEnabled()){
            Log.w(tag,text);
        }
    }
    /**
     * Behaves exactly like logWarning: both write at warning level and only when the flag is on.
     */
    public static void logWarningAlt(String tag,String text){
        if(isLoggingEnabled()){
            Log.w(tag,text);
        }
    }
}
