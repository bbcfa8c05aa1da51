package com.solderia.perfects.messenger.Frag;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solderia.perfects.messenger.AppLaunchRecord;
import com.solderia.perfects.messenger.R;
import com.solderia.perfects.messenger.StatisticDbHelper;
import com.solderia.perfects.messenger.aouter.statistic.StatisticResultActivity;

import java.util.List;

/** 统计页：各个被统计应用的启动次数，点击启动该应用 */
public class StatisticFragment extends Fragment {

    private RecyclerView recyclerView;

    /** 启动应用并记一次启动 */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        StatisticDbHelper dbHelper = new StatisticDbHelper(context);
        AppLaunchRecord record = dbHelper.findRecord(packageName);
        if (record != null) {
            record.setLaunchCount(record.getLaunchCount() + 1);
            record.setLastLaunchTime(System.currentTimeMillis());
            dbHelper.insertRecord(record);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        final List<AppLaunchRecord> records = new StatisticDbHelper(getActivity()).getAllRecords();
        recyclerView.setAdapter(new RecyclerView.Adapter<StatisticResultActivity.UsageViewHolder>() {
            @Override
            public StatisticResultActivity.UsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new StatisticResultActivity.UsageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_result_usage, parent, false), parent.getContext().getPackageManager());
            }

            @Override
            public void onBindViewHolder(StatisticResultActivity.UsageViewHolder holder, int position) {
                final AppLaunchRecord record = records.get(position);
                holder.bindApp(record);
                ((RecyclerView.ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchApp(v.getContext(), record.getPackageName());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return records.size();
            }
        });
    }
}
