/*
 * Hosts the main screen: on create it starts the statistics service, asks for usage access when it
 * is missing, syncs the package whitelist, shows the statistics fragment and builds the sector
 * menu that swaps between the statistics, settings and free-app fragments. It also owns the
 * ongoing notification, whose id 1002 is shared by showNotification and cancelNotification so the
 * static showNotificationIfEnabled can refresh it from any context. onDestroy releases the
 * app-lock manager and dismisses the permission dialog if it is still showing.
 */
package com.solderia.perfects.messenger.home;

import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.solderia.perfects.messenger.Frag.StatisticFragment;
import com.solderia.perfects.messenger.Frag.VFreeAppFragment;
import com.solderia.perfects.messenger.Frag.XSetUpFragment;
import com.solderia.perfects.messenger.R;
import com.solderia.perfects.messenger.ServiceLauncher;
import com.solderia.perfects.messenger.aouter.applock.core.AppLockManager;
import com.solderia.perfects.messenger.sectormenu.MenuItem;
import com.solderia.perfects.messenger.sectormenu.MenuListener;
import com.solderia.perfects.messenger.sectormenu.SectorMenuButton;
import com.solderia.perfects.messenger.util.PackageWhitelist;
import com.solderia.perfects.messenger.util.UsageAccessChecker;
import com.mirenex.wuflos.loader.DesUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private FragmentManager fragmentManager = getFragmentManager();
    /**
     * Each fragment is created once and reused, so switching with replace puts back the same
     * instance with its fields kept.
     */
    private StatisticFragment statisticFragment = new StatisticFragment();
    private VFreeAppFragment freeAppFragment = new VFreeAppFragment();
    private XSetUpFragment setUpFragment = new XSetUpFragment();

    /**
     * Kept so onDestroy can dismiss a dialog that is still showing and not leak its window.
     */
    private AlertDialog permissionDialog;

    public static final String notificationKey = DesUtil.decrypt("");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ServiceLauncher.startStatisticService(getApplicationContext());

        checkUsagePermission();

        PackageWhitelist.syncPackages(getApplicationContext());

        fragmentManager.beginTransaction().replace(R.id.main_relative, statisticFragment).commit();

        setupSectorMenu();
        showNotificationIfEnabled(getApplicationContext());
    }

    public static void showNotificationIfEnabled(Context context) {
        // A preference that was never written counts as enabled.
        boolean enableNotification = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(notificationKey, true);
        // Cancelling first means a disabled setting removes an existing notification, and an
        // enabled one replaces it.
        MainActivity.cancelNotification(context);
        if (enableNotification) {
            MainActivity.showNotification(context);
        }
    }

    private void checkUsagePermission() {
        // The usage access settings screen exists from Lollipop, API 21; earlier releases skip the
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (!UsageAccessChecker.hasUsageAccess(getApplicationContext())) {
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        // The message formats the app name into the permission text. The negative button does
        // nothing beyond the default dismiss; the positive one opens the usage access settings
        // with this package name as an extra.
        permissionDialog = new AlertDialog.Builder(this).setTitle(R.string.permission_needed).setMessage(String.format(getString(R.string.permission_message), getResources().getString(R.string.app_name))).setNegativeButton(R.string.disable, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.putExtra(DesUtil.decrypt(""), getPackageName());
                startActivity(intent);
            }
        }).create();
        // Showing a dialog for a finishing activity can fail on its window token, so it is skipped
        // then.
        if (!isFinishing()) {
            permissionDialog.show();
        }
    }

    private void setupSectorMenu() {
        SectorMenuButton menuButton = findViewById(R.id.bottom_sector_menu);
        List<MenuItem> menuItems = new ArrayList<>();

        // Order matters: indexes 1 to 3 map to settings, free app and statistics in
        // setupSectorListener, and index 0 has no case there.
        int[] resources = new int[]{R.mipmap.main_menu, R.mipmap.settings, R.mipmap.freeapp, R.mipmap.statusticals};

        for (int resource : resources) {
            MenuItem menuItem = MenuItem.withIcon(this, resource, 0);
            menuItem.loadColor(this, R.color.white);
            menuItems.add(menuItem);
        }

        menuButton.setMenuItems(menuItems);
        setupSectorListener(menuButton);
    }

    private void setupSectorListener(SectorMenuButton menuButton) {
        menuButton.setButtonEventListener(new MenuListener() {
            @Override
            public void onItemSelected(int btnIndex) {
                switch (btnIndex) {
                    case 1:
                        showSetUpFragment();
                        break;
                    case 2:
                        showFreeAppFragment();
                        break;
                    case 3:
                        showStatisticFragment();
                        break;
                }
            }

            @Override
            public void onMenuOpened() {

            }

            @Override
            public void onMenuClosed() {

            }
        });
    }

    private void showStatisticFragment() {
        fragmentManager.beginTransaction().replace(R.id.main_relative, statisticFragment).commit();
    }

    private void showFreeAppFragment() {
        fragmentManager.beginTransaction().replace(R.id.main_relative, freeAppFragment).commit();
    }

    private void showSetUpFragment() {
        fragmentManager.beginTransaction().replace(R.id.main_relative, setUpFragment).commit();
    }

    public static void showNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setOngoing(true);
        builder.setWhen(0);
        builder.setContentTitle(context.getString(R.string.notifi_start_messenger_title));
        builder.setContentText(context.getString(R.string.notifi_start_messenger_content));
        // Tapping opens PfStartSplashActivity; with request code 1003 and FLAG_UPDATE_CURRENT, one
        // PendingIntent is reused and its extras are updated.
        builder.setContentIntent(PendingIntent.getActivity(context, 1003, new Intent(context, PfStartSplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        // The cast needs R.mipmap.logo to load as a BitmapDrawable; a vector or adaptive icon
        // would throw ClassCastException.
        builder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.mipmap.logo)).getBitmap());
        builder.setSmallIcon(R.mipmap.logo);
        Notification notification = builder.build();
        // The assignment replaces every flag the builder set with only the ongoing flag, which
        // matches setOngoing(true) above.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1002 must match cancelNotification so this notification can be removed or replaced.
        manager.notify(1002, notification);
    }

    public static void cancelNotification(Context context) {
        // NOTIFICATION_SERVICE resolves to the static constant inherited from Context, so it works
        // inside a static method.
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(1002);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The app-lock manager singleton is released when this activity ends, after
        // super.onDestroy.
        AppLockManager.getInstance().release();
        try {
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new Throwable()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }
}
