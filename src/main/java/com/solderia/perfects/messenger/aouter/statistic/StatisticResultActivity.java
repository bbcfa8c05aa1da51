/*
 * Shows a one-off usage-statistics screen: an ad row, a chart row, then one row per recorded app
 * with its icon, name and launch count. The int extra picks one of two ad-slot pairs, 48/49 or
 * 50/51. The first slot of the pair fills the ad row and is released in onDestroy; the second is
 * shown when the user leaves through the up button or back. onCreate prefetches both slots, then
 * closes at once if the screen was shown within 10 seconds or a lock is up; otherwise it stamps
 * the show times, builds the list and logs an analytics event. Tapping an app row may show ad slot
 * 8 before launching that app.
 */
package com.solderia.perfects.messenger.aouter.statistic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solderia.perfects.messenger.AppLaunchRecord;
import com.solderia.perfects.messenger.Frag.StatisticFragment;
import com.solderia.perfects.messenger.R;
import com.solderia.perfects.messenger.aouter.applock.LockScreen;
import com.solderia.perfects.messenger.home.MainActivity;
import com.mirenex.appbase.BaseActivity;
import com.mirenex.appbase.ScreenLockUtils;
import com.mirenex.oligth.ads.SettingsStore;
import com.mirenex.wuflos.ads.manager.AdManager;
import com.mirenex.wuflos.info.LocationInfoBean;
import com.mirenex.wuflos.loader.DesUtil;
import com.mirenex.wuflos.service.PbCacheService;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticResultActivity extends BaseActivity {

    /**
     * Stays null when onCreate finishes early, which is why loadUsageList checks it before setting
     * the adapter.
     */
    private RecyclerView recyclerView;
    private PackageManager packageManager;
    /**
     * 48 is both the default and the value that selects the 48/49 slot pair; any other value
     * selects the 50/51 pair.
     */
    private int statisticType = 48;

    /**
     * A non-Activity context such as a service, receiver or the application has no task to start
     * into, so NEW_TASK is added only then; an Activity context starts this screen in its own
     * task.
     */
    public static void start(Context context, int type) {
        Intent starter = new Intent(context, StatisticResultActivity.class);
        starter.putExtra(DesUtil.decrypt(""), type);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new Throwable()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 48, the same as the field's initial value.
        statisticType = getIntent().getIntExtra(DesUtil.decrypt(""), 48);
        try {
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new IncompatibleClassChangeError()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prefetching runs before the early-exit check below, so both slots are requested even
        // when this instance finishes at once; onDestroy still releases the ad-row slot in that
        // case.
        if (statisticType == 48) {
            PbCacheService.prefetch(48);
            PbCacheService.prefetch(49);
        } else {
            PbCacheService.prefetch(50);
            PbCacheService.prefetch(51);
        }

        // skip when shown within the last 10 seconds, the screen is locked or the lock screen is showing
        long lastShowResultTime = SettingsStore.getLastResultTime(getApplicationContext());
        // Example: if the last result time is 4,000 ms ago, the difference is under 10,000 and the
        // activity finishes before any layout is set. The check runs before the times are stamped,
        // so a skipped open does not restart the 10-second window.
        if (System.currentTimeMillis() - lastShowResultTime < 10000 || ScreenLockUtils.isKeyguardLocked(getApplicationContext()) || LockScreen.isShowing) {
            finish();
            return;
        }

        // The result time written here is what the 10-second check above reads on the next open;
        // each stamp takes its own clock reading.
        SettingsStore.setLastResultTime(getApplicationContext(), System.currentTimeMillis());
        SettingsStore.setLastShowTime(getApplicationContext(), System.currentTimeMillis());

        setContentView(R.layout.activity_statistic_result);

        // setup toolbar
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme that supplies one.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.usage_statistics);

        packageManager = getPackageManager();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setShape(GradientDrawable.RECTANGLE);
        dividerDrawable.setColor(Color.GRAY);
        // No layout pass has run yet, so the measured width is 0 here; only the 1 px height
        // matters, since the divider decoration stretches the drawable across the list and uses
        // its intrinsic height as the line thickness.
        dividerDrawable.setSize(recyclerView.getMeasuredWidth(), 1);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);

        try {
            // Writes the gray drawable into a private field of DividerItemDecoration, looked up by
            // the name DesUtil.decrypt returns. If the field is missing or inaccessible, the stack
            // trace is printed and the decoration keeps its default divider.
            Field declaredField = dividerItemDecoration.getClass().getDeclaredField(DesUtil.decrypt(""));
            declaredField.setAccessible(true);
            declaredField.set(dividerItemDecoration, dividerDrawable);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The Handler binds to the main looper, so the list is read and the adapter set on the
        // main thread after onCreate returns rather than inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadUsageList();
            }
        });

        // The analytics event carries the location and a label chosen by type; its name wraps this
        // class's simple name between two strings from DesUtil.decrypt.
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put(DesUtil.decrypt(""), new LocationInfoBean(this).getLocation());
        eventMap.put(DesUtil.decrypt(""), statisticType == 48 ? DesUtil.decrypt("") : DesUtil.decrypt(""));
        MobclickAgent.onEvent(this, DesUtil.decrypt("") + getClass().getSimpleName() + DesUtil.decrypt(""), eventMap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation opens MainActivity explicitly, finishes this screen and then shows
                // the exit ad; the item still reaches super afterwards.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                releaseAd();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before super.onBackPressed finishes this activity, and the exit
        // ad is requested last.
        startActivity(new Intent(this, MainActivity.class));
        super.onBackPressed();
        releaseAd();
    }

    /**
     * Reads every record once and captures the list in the adapter, so the rows reflect the
     * database at this moment. App rows are offset by two: position 2 is record 0, position 5 is
     * record 3. With an empty list the adapter still shows the ad and chart rows.
     */
    private void loadUsageList() {
        final List<AppLaunchRecord> usageList = UsageStatistics.getUsageList(getApplicationContext());
        if (recyclerView != null) {
            recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // Types 0 and 1 come from getItemViewType below; any other type builds an app
                    // row that shares the activity's PackageManager.
                    if (viewType == 0) {
                        return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_result_ad, parent, false), statisticType);
                    } else if (viewType == 1) {
                        return new ChartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_result_chart, parent, false));
                    }
                    return new UsageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_result_usage, parent, false), packageManager);
                }

                // position 0 is the ad, position 1 the chart, the rest are apps
                @Override
                public int getItemViewType(int position) {
                    if (position == 0) {
                        return 0;
                    }
                    if (position == 1) {
                        return 1;
                    }
                    return 2;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    int viewType = getItemViewType(position);
                    // The chart row, type 1, has nothing to bind.
                    if (viewType == 0) {
                        ((AdViewHolder) holder).bindAd();
                    } else if (viewType != 1) {
                        final AppLaunchRecord record = usageList.get(position - 2);
                        ((UsageViewHolder) holder).bindApp(record);

                        ((UsageViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // showAdWithCallback reports whether an ad was shown. If it was,
                                // the app launches only from onAdFinished, after which slot 8 is
                                // released and prefetched for the next tap; if not, the app
                                // launches at once, so a tap takes one of the two paths.
                                boolean showed = PbCacheService.showAdWithCallback(8, v.getContext(), new AdManager.AdCallback() {
                                    @Override
                                    public void onAdFinished() {
                                        StatisticFragment.launchApp(v.getContext(), record.getPackageName());
                                        PbCacheService.release(8);
                                        PbCacheService.prefetch(8);
                                    }
                                });
                                if (!showed) {
                                    StatisticFragment.launchApp(v.getContext(), record.getPackageName());
                                }
                            }
                        });
                    }
                }

                @Override
                public int getItemCount() {
                    // Two fixed rows sit above the records: 5 records give 7 items.
                    return usageList.size() + 2;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        try {
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new IncompatibleClassChangeError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        try {
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new Throwable()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the ad-row slot, 48 or 50, is released here; the exit slot, 49 or 51, is released
        // in releaseAd's callback once its ad finishes.
        PbCacheService.release(statisticType == 48 ? 48 : 50);
        super.onDestroy();
    }

    /**
     * Shows the exit slot paired with the type, not the ad-row slot, and ignores whether it was
     * shown. When the ad finishes, the slot is released and prefetched again so a later result
     * screen has it ready. The application context is used since this activity is finishing by
     * then.
     */
    private void releaseAd() {
        if (statisticType == 48) {
            PbCacheService.showAdWithCallback(49, getApplicationContext(), new AdManager.AdCallback() {
                @Override
                public void onAdFinished() {
                    PbCacheService.release(49);
                    PbCacheService.prefetch(49);
                }
            });
        } else {
            PbCacheService.showAdWithCallback(51, getApplicationContext(), new AdManager.AdCallback() {
                @Override
                public void onAdFinished() {
                    PbCacheService.release(51);
                    PbCacheService.prefetch(51);
                }
            });
        }
    }

    /**
     * Holds the chart row's inflated layout; nothing is bound to it.
     */
    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        public ChartViewHolder(View itemView) {
            super(itemView);

        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout adContainer;
        private final int statisticType;

        public AdViewHolder(View itemView, int statisticType) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad_container);
            this.statisticType = statisticType;
        }

        /**
         * Runs on every bind of row 0, so the ad is shown into the container again whenever that
         * row is rebound, for example after scrolling back to the top.
         */
        public void bindAd() {
            if (statisticType == 48) {
                PbCacheService.showAd(48, adContainer);
            } else {
                PbCacheService.showAd(50, adContainer);
            }
        }
    }

    public static class UsageViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView appName;
        TextView launchCount;
        /**
         * This field hides the inherited itemView; both refer to the same inflated view.
         */
        View itemView;
        private final PackageManager packageManager;

        public UsageViewHolder(View view, PackageManager packageManager) {
            super(view);
            this.itemView = view;
            logo = view.findViewById(R.id.logo);
            appName = view.findViewById(R.id.app_name);
            launchCount = view.findViewById(R.id.launch_count);
            this.packageManager = packageManager;
        }

        public void bindApp(AppLaunchRecord item) {
            try {
                // An app that is no longer installed throws NameNotFoundException; the row then
                // shows the raw package name and no icon.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(item.getPackageName(), PackageManager.GET_META_DATA);
                appName.setText(packageManager.getApplicationLabel(applicationInfo));
                logo.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appName.setText(item.getPackageName());
                logo.setImageDrawable(null);
            }
            // Concatenation turns the count into text; passing the int directly would call
            // setText(int), which treats it as a string resource id.
            launchCount.setText("" + item.getLaunchCount());
        }
    }
}
