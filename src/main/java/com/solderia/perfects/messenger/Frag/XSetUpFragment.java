/*
 * Shows a settings screen with an ad slot, a feedback row, a privacy row and a notification on/off
 * switch. The ad slot is numbered 32 and goes through a fixed lifecycle order: PbCacheService
 * loads it in onCreate, shows it in onResume inside the container that onCreateView found, and
 * destroys it in onDestroy. The switch keeps its state in the default SharedPreferences under
 * MainActivity.notificationKey, and each tap reads that value, flips it and writes it back. Click
 * handling for the two rows comes through the fragment's own onClick.
 */
package com.solderia.perfects.messenger.Frag;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solderia.perfects.messenger.R;
import com.solderia.perfects.messenger.home.MainActivity;
import com.mirenex.wuflos.loader.DesUtil;
import com.mirenex.wuflos.service.PbCacheService;

public class XSetUpFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in setupViews during onCreateView and passed to PbCacheService in onResume; it stays
     * null until the view has been inflated.
     */
    private FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Logs the current call stack under a tag from DesUtil; any exception is printed and
            // swallowed so the ad call below still runs.
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new Throwable()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loading starts before any view exists; slot 32 is the same number used in onResume and
        // onDestroy, so all three calls act on one slot.
        PbCacheService.loadAd(32);

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new Throwable()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Android runs onResume after onCreateView, so adContainer has already been looked up by
        // this point.
        PbCacheService.showAd(32, adContainer);
    }


    @Override
    public void onDestroy() {
        try {
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new Throwable()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The slot is released before the fragment's own teardown in super.onDestroy.
        PbCacheService.destroyAd(32);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the view is not attached here and the root's layout parameters from
        // the container are not applied; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.activity_about, null);
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        adContainer = view.findViewById(R.id.ad_container);
        view.findViewById(R.id.rl_feedback).setOnClickListener(this);
        view.findViewById(R.id.rl_privacy).setOnClickListener(this);

        final ImageView notificationSwitch = view.findViewById(R.id.notification_switch);
        // A missing key reads as true, so the switch starts on until the user first turns it off.
        notificationSwitch.setImageResource(PreferenceManager.getDefaultSharedPreferences(view.getContext()).getBoolean(MainActivity.notificationKey, true) ? R.mipmap.switch_on : R.mipmap.switch_off);
        notificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is re-read on each tap instead of cached. Example: stored false
                // leads to showNotification, the switch_on icon, and true written back.
                boolean notificationEnabled = PreferenceManager.getDefaultSharedPreferences(v.getContext()).getBoolean(MainActivity.notificationKey, true);
                if (!notificationEnabled) MainActivity.showNotification(v.getContext());
                else MainActivity.cancelNotification(v.getContext());
                notificationSwitch.setImageResource(!notificationEnabled ? R.mipmap.switch_on : R.mipmap.switch_off);
                // apply() writes asynchronously, after the notification and icon have already
                // changed.
                PreferenceManager.getDefaultSharedPreferences(v.getContext()).edit().putBoolean(MainActivity.notificationKey, !notificationEnabled).apply();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two rows registered in setupViews reach this switch; any other id does nothing.
        switch (v.getId()) {
            case R.id.rl_feedback:
                Intent email = new Intent(DesUtil.decrypt(""));
                email.putExtra(DesUtil.decrypt(""), "");
                email.putExtra(DesUtil.decrypt(""), "");
                email.putExtra(DesUtil.decrypt(""), "");
                email.putExtra(DesUtil.decrypt(""), new String[]{""});
                email.putExtra(DesUtil.decrypt(""), "");
                email.setType(DesUtil.decrypt(""));
                startActivity(Intent.createChooser(email, getString(R.string.chose_the_software_to_send_email)));
                break;
            case R.id.rl_privacy:
                try {
                    // Exceptions from startActivity, such as no app handling the intent, are
                    // caught and printed so the tap does not crash the screen.
                    startActivity(new Intent(DesUtil.decrypt(""), Uri.parse("")));
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
