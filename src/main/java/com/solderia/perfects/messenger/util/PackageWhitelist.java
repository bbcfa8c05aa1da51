/*
 * Keeps the set of package names the app tracks, cached in one static set and saved in the
 * "package_whitelist" SharedPreferences. Both public methods fill the cache on first use: they
 * copy the saved set, and if none is saved they add built-in defaults and save those. syncPackages
 * then makes sure each installed whitelisted package has a row in StatisticDbHelper. isWhitelisted
 * just checks membership.
 */
package com.solderia.perfects.messenger.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.solderia.perfects.messenger.AppLaunchRecord;
import com.solderia.perfects.messenger.StatisticDbHelper;
import com.mirenex.wuflos.loader.DesUtil;

import java.util.HashSet;
import java.util.Set;

public class PackageWhitelist {

    /**
     * Shared by the whole process; an empty set means not yet loaded, so a saved set that is empty
     * also falls back to the defaults.
     */
    public static Set<String> whitelistedPackages = new HashSet<String>();
    /**
     * Key under which the set is saved in the "package_whitelist" preferences file.
     */
    public static final String prefKey = DesUtil.decrypt("");

    public static void syncPackages(Context context) {
        PackageManager packageManager = context.getPackageManager();

        //load whitelist packages
        if(whitelistedPackages.isEmpty()) {
            // loadPackages reads preferences twice here. The stored set's contents are copied into
            // the static set rather than kept by reference.
            if(loadPackages(context) != null)
                whitelistedPackages.addAll(loadPackages(context));
            // Reached when nothing was saved or the saved set was empty; saving the defaults lets
            // the next load find them.
            if(whitelistedPackages.isEmpty()) {
                addDefaultPackages();
                savePackages(context, whitelistedPackages);
            }
        }

        //sync statistic records
        StatisticDbHelper dbHelper = new StatisticDbHelper(context);
        // getPackageInfo throws NameNotFoundException for a package that is not installed. The
        // catch is per package, so the loop goes on with the rest and no record is made for it.
        for (String packageName : whitelistedPackages) {
            try {
                if (packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA) != null) {
                    AppLaunchRecord record = dbHelper.findRecord(packageName);
                    // Records are only created when missing, so launch counts and times already
                    // stored survive repeated syncs; a new record starts at count 0 and time 0.
                    if (record == null) {
                        record = new AppLaunchRecord();
                        record.setLastLaunchTime(0L);
                        record.setLaunchCount(0);
                        record.setPackageName(packageName);
                        dbHelper.insertRecord(record);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs the same lazy load as syncPackages, then does an exact, case-sensitive string lookup.
     */
    public static boolean isWhitelisted(Context context, String packageName) {
        //load whitelist packages
        if(whitelistedPackages.isEmpty()) {
            if(loadPackages(context) != null)
                whitelistedPackages.addAll(loadPackages(context));
            if(whitelistedPackages.isEmpty()) {
                addDefaultPackages();
                savePackages(context, whitelistedPackages);
            }
        }

        return whitelistedPackages.contains(packageName);
    }

    /**
     * Saves the set passed in, which here is the static set itself; apply() commits in the
     * background.
     */
    private static void savePackages(Context context, Set<String> set) {
        context.getSharedPreferences("package_whitelist", Context.MODE_PRIVATE).edit().putStringSet(prefKey, set).apply();
    }

    private static Set<String> loadPackages(Context context) {
        // Returns null when the key has never been written, which both callers check before
        // copying.
        return context.getSharedPreferences("package_whitelist", Context.MODE_PRIVATE).getStringSet(prefKey, null);
    }

    /**
     * Duplicate values collapse in the HashSet, so the set may end up smaller than the number of
     * add calls.
     */
    private static void addDefaultPackages() {
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
        whitelistedPackages.add(DesUtil.decrypt(""));
    }

}
