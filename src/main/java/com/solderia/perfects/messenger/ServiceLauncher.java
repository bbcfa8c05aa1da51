package com.solderia.perfects.messenger;

import android.content.Context;
import android.content.Intent;

import com.solderia.perfects.messenger.aouter.applock.SupportService;

public class ServiceLauncher {

    public static void startStatisticService(Context context) {
        context.startService(new Intent(context, SupportService.class));
    }
}
