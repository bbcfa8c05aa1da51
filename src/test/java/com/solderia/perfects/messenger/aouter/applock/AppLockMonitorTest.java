package com.solderia.perfects.messenger.aouter.applock;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.mirenex.wuflos.loader.DesUtil;
import com.solderia.perfects.messenger.aouter.statistic.StatisticResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockMonitorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SupportService> service = Robolectric.buildService(SupportService.class).create();

    @After
    public void tearDown() {
        service.destroy();
        LockScreen.setEnabled(true);
    }

    private Intent unlockAndWait(long millis) {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return shadowOf(app).getNextStartedActivity();
    }

    private void setUnlockSchedule(String schedule) {
        app.getSharedPreferences("settings_store", Context.MODE_PRIVATE).edit().putString("unlock_schedule", schedule).commit();
    }

    @Test
    public void unlockPutsUpUsageStatisticsThreeSecondsLater() {
        assertNull(unlockAndWait(2900));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StatisticResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(48, started.getIntExtra(DesUtil.decrypt(""), 0));
    }

    @Test
    public void unlockFollowsTheScheduleAndTheTenSecondRule() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        setUnlockSchedule("0");
        assertNull(unlockAndWait(3000));
        setUnlockSchedule("1," + (hour + 1) % 24 + "," + (hour + 2) % 24);
        assertNull(unlockAndWait(3000));
        setUnlockSchedule("1," + hour + "," + (hour + 1) % 24);
        assertTrue(unlockAndWait(3000) != null);

        setUnlockSchedule("2");
        app.getSharedPreferences("settings_store", Context.MODE_PRIVATE).edit().putLong("key_c", System.currentTimeMillis()).commit();
        assertNull(unlockAndWait(3000));
    }

    @Test
    public void lockScreenOpensOnceAndNotDuringACall() {
        LockScreen.show(app, "");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreen.class.getName(), started.getComponent().getClassName());
        ActivityController<LockScreen> lockScreen = Robolectric.buildActivity(LockScreen.class, started).setup();
        assertTrue(LockScreen.isShowing);
        LockScreen.show(app, "");
        assertNull(shadowOf(app).getNextStartedActivity());
        lockScreen.stop();

        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        ShadowLooper.idleMainLooper();
        LockScreen.show(app, "");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launcherIsOnTopWhenItCameToTheForegroundLast() {
        service.destroy();
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DesUtil.decrypt("")).addCategory(DesUtil.decrypt("")), launcher);
        service = Robolectric.buildService(SupportService.class).create();
        AppLockMonitor monitor = AppLockMonitor.getInstance(service.get());

        long now = System.currentTimeMillis();
        UsageStatsManager usageStats = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usageStats).addEvent("com.example.launcher", now - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        assertTrue(monitor.isLauncherOnTop());
        shadowOf(usageStats).addEvent("com.example.chat", now - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        assertFalse(monitor.isLauncherOnTop());
    }
}
