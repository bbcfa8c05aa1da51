/*
 * Reads launch records from StatisticDbHelper and derives counts from them; each call opens a new
 * helper and reads all records again.
 */
package com.solderia.perfects.messenger.aouter.statistic;

import android.content.Context;

import com.solderia.perfects.messenger.AppLaunchRecord;
import com.solderia.perfects.messenger.StatisticDbHelper;

import java.util.List;

class UsageStatistics {
    public static int getAppCount(Context context) {
        return getUsageList(context).size();
    }

    public static int getTotalLaunches(Context context) {
        int count = 0;
        for (AppLaunchRecord record : getUsageList(context)) {
            count += record.getLaunchCount();
        }
        return count;
    }

    public static float[] getLaunchPercentages(Context context) {
        List<AppLaunchRecord> usageList = getUsageList(context);
        int total = 0;
        for (AppLaunchRecord record : usageList) {
            total += record.getLaunchCount();
        }
        float[] percentages = new float[usageList.size()];
        if (total != 0) {
            for (int i = 0; i < percentages.length; i++) {
                // Each share is in degrees, not percent: counts 3 and 1 give a total of 4, so 270
                // and 90. A zero total, including an empty list, leaves every entry 0.
                percentages[i] = ((360f * usageList.get(i).getLaunchCount()) / total);
            }
        }
        return percentages;
    }

    public static List<AppLaunchRecord> getUsageList(Context context) {
        return new StatisticDbHelper(context).getAllRecords();
    }
}
