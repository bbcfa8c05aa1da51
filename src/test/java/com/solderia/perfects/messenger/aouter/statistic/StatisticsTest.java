package com.solderia.perfects.messenger.aouter.statistic;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solderia.perfects.messenger.AppLaunchRecord;
import com.solderia.perfects.messenger.R;
import com.solderia.perfects.messenger.StatisticDbHelper;
import com.solderia.perfects.messenger.home.MainActivity;
import com.solderia.perfects.messenger.util.PackageWhitelist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StatisticDbHelper dbHelper;

    @Before
    public void setUp() {
        dbHelper = new StatisticDbHelper(app);
        PackageWhitelist.whitelistedPackages.clear();
        app.getSharedPreferences("package_whitelist", Context.MODE_PRIVATE).edit()
                .putStringSet(PackageWhitelist.prefKey, new HashSet<>(Arrays.asList("com.example.chat", "com.example.mail", "com.example.absent"))).commit();
        install("com.example.chat", "Chat");
        install("com.example.mail", "Mail");
        install("com.example.game", "Game");
    }

    private void install(String packageName, String label) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = packageInfo.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    private void record(String packageName, int launchCount) {
        AppLaunchRecord record = new AppLaunchRecord();
        record.setPackageName(packageName);
        record.setLaunchCount(launchCount);
        dbHelper.insertRecord(record);
    }

    private String nextStartedPackage() {
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity().getComponent().getPackageName();
    }

    @Test
    public void syncRecordsInstalledWhitelistedAppsAndKeepsCounts() {
        record("com.example.chat", 5);
        PackageWhitelist.syncPackages(app);

        assertEquals(5, dbHelper.findRecord("com.example.chat").getLaunchCount());
        assertEquals(0, dbHelper.findRecord("com.example.mail").getLaunchCount());
        assertNull(dbHelper.findRecord("com.example.absent"));
        assertNull(dbHelper.findRecord("com.example.game"));
        assertTrue(PackageWhitelist.isWhitelisted(app, "com.example.chat"));
        assertFalse(PackageWhitelist.isWhitelisted(app, "com.example.game"));
    }

    @Test
    public void statisticsPageListsAppsAndATapLaunchesAndCounts() {
        record("com.example.chat", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup list = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_relative)).getChildAt(0);
        assertEquals(2, list.getChildCount());
        assertEquals("Chat", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.launch_count)).getText().toString());

        list.getChildAt(0).performClick();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.chat", launched.getComponent().getPackageName());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AppLaunchRecord record = dbHelper.findRecord("com.example.chat");
        assertEquals(3, record.getLaunchCount());
        assertTrue(record.getLastLaunchTime() > 0);
    }

    @Test
    public void usageStatisticsScreenListsRecordsAndLeadsBackToMain() {
        record("com.example.chat", 2);
        record("com.example.mail", 0);
        StatisticResultActivity.start(app, 48);
        Intent intent = shadowOf(app).getNextStartedActivity();
        StatisticResultActivity screen = Robolectric.buildActivity(StatisticResultActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        assertEquals(4, list.getChildCount());
        assertTrue(list.getChildViewHolder(list.getChildAt(0)) instanceof StatisticResultActivity.AdViewHolder);
        assertTrue(list.getChildViewHolder(list.getChildAt(1)) instanceof StatisticResultActivity.ChartViewHolder);
        assertEquals("Chat", ((TextView) list.getChildAt(2).findViewById(R.id.app_name)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(2).findViewById(R.id.launch_count)).getText().toString());
        assertEquals("Mail", ((TextView) list.getChildAt(3).findViewById(R.id.app_name)).getText().toString());

        list.getChildAt(3).performClick();
        assertEquals("com.example.mail", nextStartedPackage());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        app.getSharedPreferences("settings_store", Context.MODE_PRIVATE).edit().putLong("key_b", 0).commit();
        StatisticResultActivity again = Robolectric.buildActivity(StatisticResultActivity.class, intent).setup().get();
        again.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usageStatisticsScreenClosesWhenShownLatelyOrLocked() {
        app.getSharedPreferences("settings_store", Context.MODE_PRIVATE).edit().putLong("key_b", System.currentTimeMillis() - 5000).commit();
        assertTrue(Robolectric.buildActivity(StatisticResultActivity.class).create().get().isFinishing());

        app.getSharedPreferences("settings_store", Context.MODE_PRIVATE).edit().putLong("key_b", 0).commit();
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        assertTrue(Robolectric.buildActivity(StatisticResultActivity.class).create().get().isFinishing());
    }

    @Test
    public void usageFiguresCountAppsLaunchesAndShares() {
        assertArrayEquals(new float[0], UsageStatistics.getLaunchPercentages(app), 0);
        record("com.example.chat", 3);
        record("com.example.mail", 1);

        assertEquals(2, UsageStatistics.getAppCount(app));
        assertEquals(4, UsageStatistics.getTotalLaunches(app));
        assertArrayEquals(new float[]{270, 90}, UsageStatistics.getLaunchPercentages(app), 0);
    }
}
