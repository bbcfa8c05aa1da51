package com.mirenex.wuflos.report;

import android.content.Context;

import java.util.Calendar;

public class TimeTracker {

    private static TimeTracker instance;

    public static synchronized TimeTracker getInstance(Context context) {
        if (instance == null) {
            instance = new TimeTracker();
        }
        return instance;
    }

    /** 当前是一天中的第几个小时 */
    public int currentTimeSlot() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
