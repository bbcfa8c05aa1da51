/*
 * Robolectric tests that drive the app's home screens through the shared application's shadows:
 * the splash waits for the keyguard before it opens the main screen, the main screen prompts for
 * usage access and posts an ongoing notification, the settings page toggles that notification, and
 * destroying the main screen stops the monitor service. Each assertion on started or stopped
 * components takes the next entry from the shadow application's queue, so the order of the asserts
 * has to follow the order in which the code starts things. The notification is always looked up
 * under id 1002.
 */
package com.solderia.perfects.messenger.home;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.solderia.perfects.messenger.Frag.XSetUpFragment;
import com.solderia.perfects.messenger.R;
import com.solderia.perfects.messenger.aouter.applock.SupportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * JUnit makes a new instance for each test method, so every test reads the application that
     * Robolectric set up for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Notification ongoingNotification() {
        // The tests rely on this giving null once the notification with id 1002 has been
        // cancelled, and a notification object while it is posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1002);
    }

    @Test
    public void splashShowsVersionWaitsForUnlockThenOpensMainScreen() {
        ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE));
        // A locked keyguard is the case in which the splash must hold back instead of moving on to
        // the main screen.
        keyguard.setKeyguardLocked(true);
        PfStartSplashActivity splash = Robolectric.buildActivity(PfStartSplashActivity.class).setup().get();

        assertEquals("1.0", ((TextView) splash.findViewById(R.id.app_version)).getText().toString());
        // The splash starts SupportService during setup, before any looper time passes.
        assertEquals(SupportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Even after 5 seconds of main-looper time, nothing has started while the keyguard stays
        // locked.
        assertNull(shadowOf(app).getNextStartedActivity());

        keyguard.setKeyguardLocked(false);
        // After unlocking, 2 more seconds of looper time (7 in all) is enough for the splash to
        // open MainActivity and finish itself.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenAsksForUsageAccessAndPostsTheNotification() {
        ResolveInfo settingsScreen = new ResolveInfo();
        settingsScreen.activityInfo = new ActivityInfo();
        settingsScreen.activityInfo.packageName = "com.android.settings";
        settingsScreen.activityInfo.name = "com.android.settings.UsageAccess";
        // Robolectric's package manager resolves only intents it has been told about, so the
        // usage-access settings intent gets a matching activity here.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settingsScreen);
        // MODE_IGNORED for GET_USAGE_STATS under this uid and package makes usage access read as
        // not granted, which is the case in which the dialog below must be showing.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(SupportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the click before the started activity is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        Notification notification = ongoingNotification();
        // getSavedIntent gives the intent the PendingIntent was built from, so tapping the
        // notification goes back through the splash screen.
        assertEquals(PfStartSplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void settingsPageSwitchesTheNotificationAndSendsFeedback() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow attaches the settings fragment synchronously, so its views can be found on the
        // next line.
        main.getFragmentManager().beginTransaction().replace(R.id.main_relative, new XSetUpFragment()).commitNow();
        ImageView notificationSwitch = (ImageView) main.findViewById(R.id.notification_switch);
        // With no saved preference the switch starts in the on state.
        assertEquals(R.mipmap.switch_on, shadowOf(notificationSwitch.getDrawable()).getCreatedFromResId());

        notificationSwitch.performClick();
        // The default of true means a missing key would fail, so the click must have written
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(MainActivity.notificationKey, true));
        assertEquals(R.mipmap.switch_off, shadowOf(notificationSwitch.getDrawable()).getCreatedFromResId());
        assertNull(ongoingNotification());

        notificationSwitch.performClick();
        // Here the default is false, so only a stored true passes, and the notification must be
        // posted again.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(MainActivity.notificationKey, false));
        assertEquals(R.mipmap.switch_on, shadowOf(notificationSwitch.getDrawable()).getCreatedFromResId());
        assertNotNull(ongoingNotification());

        main.findViewById(R.id.rl_feedback).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void closingTheMainScreenStopsTheMonitor() {
        ServiceController<SupportService> service = Robolectric.buildService(SupportService.class).create();
        // Creating the service registers a receiver for ACTION_USER_PRESENT.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        main.destroy();
        // Destroying the main screen only records a stop request for SupportService here.
        assertEquals(SupportService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Robolectric does not run onDestroy on stopService, so the test destroys the controller
        // itself before checking that the receiver is gone.
        service.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
    }
}
