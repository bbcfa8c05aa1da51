package com.mirenex.oligth.ads;

import android.util.Log;

public class Logger {
    private static boolean enabled = false;
    private static boolean isLoggingEnabled() {
        return enabled;
    }
    public static void setEnabled(boolean is_enabled) {
        enabled = is_enabled;
    }
    public static boolean isEnabled() {
        return enabled;
    }
    public static void logError(String filename,String text){
        if(isLoggingEnabled()){
            Log.e(filename,text);
        }
    }
    public static void logWarning(String filename,String text){
        if(isLoggingEnabled()){
            Log.w(filename,text);
        }
    }
    public static void logWarningAlt(String filename,String text){
        if(isLoggingEnabled()){
            Log.w(filename,text);
        }
    }
}
