package com.mirenex.oligth.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 弹出页面的设置。锁定、展示开关、时间表与解锁延迟来自配置，应用内不写入，默认值让功能可用：
 * 不锁定、解锁与桌面都展示、任何时段、无解锁延迟。
 */
public class SettingsStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings_store", Context.MODE_PRIVATE);
    }

    public static boolean isLocked(Context context) {
        return prefs(context).getBoolean("locked", false);
    }

    public static boolean isShowOnHome(Context context) {
        return prefs(context).getBoolean("show_on_home", true);
    }

    public static String getHomeSchedule(Context context) {
        return prefs(context).getString("home_schedule", "2");
    }

    public static boolean isShowOnUnlock(Context context) {
        return prefs(context).getBoolean("show_on_unlock", true);
    }

    public static String getUnlockSchedule(Context context) {
        return prefs(context).getString("unlock_schedule", "2");
    }

    /** 真实解锁后不展示的秒数 */
    public static long getUnlockDelay(Context context) {
        return prefs(context).getLong("unlock_delay", 0);
    }

    public static long getLastUnlockTime(Context context) {
        return prefs(context).getLong("last_unlock_time", 0);
    }

    public static long getLastResultTime(Context context) {
        return prefs(context).getLong("key_b", 0);
    }

    public static void setLastResultTime(Context context, long value) {
        prefs(context).edit().putLong("key_b", value).apply();
    }

    /** 上次弹出统计结果页的时间 */
    public static long getLastShowTime(Context context) {
        return prefs(context).getLong("key_c", 0);
    }

    public static void setLastShowTime(Context context, long value) {
        prefs(context).edit().putLong("key_c", value).apply();
    }
}
