package com.solderia.perfects.messenger.aouter.applock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.mirenex.appbase.BaseActivity;
import com.mirenex.wuflos.service.PbCacheService;

/** 锁屏页：展示 PbCacheService 填充的广告容器 */
public class LockScreen extends BaseActivity {

    public static boolean isShowing = false;
    private static boolean enabled = true;

    private FrameLayout adContainer;

    /** 通话中关闭 */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void show(Context context, String action) {
        if (!enabled || isShowing) {
            return;
        }
        Intent intent = new Intent(context, LockScreen.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adContainer = new FrameLayout(this);
        setContentView(adContainer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isShowing = true;
        PbCacheService.showAd(9, adContainer);
    }

    @Override
    protected void onStop() {
        isShowing = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        PbCacheService.release(9);
        super.onDestroy();
    }
}
