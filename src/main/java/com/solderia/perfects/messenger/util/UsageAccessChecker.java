/*
 * Decides whether the app may read usage statistics. hasUsageAccess first asks
 * isUsageAccessSettingsAvailable whether any activity handles the usage-access settings intent. If
 * no such screen exists, access is treated as granted. Otherwise, on KitKat or later, the
 * GET_USAGE_STATS app-op mode for this app must be MODE_ALLOWED.
 */
package com.solderia.perfects.messenger.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.util.List;

public class UsageAccessChecker {

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isUsageAccessSettingsAvailable(Context context) {
        boolean result = false;
        try {
            PackageManager manager = context.getPackageManager();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> list = manager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            // Any one resolved activity is enough; an exception leaves the result false.
            if (list.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean hasUsageAccess(Context context) {
        if (isUsageAccessSettingsAvailable(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // Only MODE_ALLOWED counts, so MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
                // return false.
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        Process.myUid(), context.getPackageName());
                return (mode == AppOpsManager.MODE_ALLOWED);
            }
        } else {
            // With no settings screen there is no way to grant access, so the check reports true.
            return true;
        }
        // Reached only when the settings screen exists but the SDK is older than KitKat.
        return false;
    }
}
