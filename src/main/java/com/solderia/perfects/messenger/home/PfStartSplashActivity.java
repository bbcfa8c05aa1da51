/*
 * Shows a full-screen launch screen, reports analytics events and then hands off to MainActivity.
 * onCreate loads content for ID 28 through PbCacheService and starts the flow. The flow starts
 * SupportService, loads ID 7, stamps startTime and sends the first message to timeoutHandler. The
 * handler re-polls every 200 ms while the keyguard is locked. Once the keyguard is unlocked, it
 * waits one second, tries to show ID 7, and navigates when that display finishes, or at once if
 * nothing was shown. After 60 seconds it navigates regardless. onResume shows ID 28 in the banner
 * container, and onDestroy stops the handler and releases both IDs.
 */
package com.solderia.perfects.messenger.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solderia.perfects.messenger.ApplicationProgram;
import com.solderia.perfects.messenger.R;
import com.solderia.perfects.messenger.aouter.LockKeys;
import com.solderia.perfects.messenger.aouter.applock.SupportService;
import com.mirenex.appbase.AppUtils;
import com.mirenex.appbase.BaseActivity;
import com.mirenex.appbase.ScreenLockUtils;
import com.mirenex.wuflos.core.display.DisplayController;
import com.mirenex.wuflos.info.LocationInfoBean;
import com.mirenex.wuflos.loader.DesUtil;
import com.mirenex.wuflos.service.PbCacheService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 页面：应用启动页
 * <p/>
 * 主要功能：
 * 1. 全屏显示启动界面
 * 2. 启动 SupportService 服务
 * 3. 循环检测锁屏状态，锁屏解除后尝试展示广告，然后跳转到主界面
 * 4. 如果等待超时（60s），直接跳转至主页面，防止阻塞
 */
public class PfStartSplashActivity extends BaseActivity {

    /** 日志 TAG */
    private static final String TAG = PfStartSplashActivity.class.getSimpleName();

    /** 地点标签 */
    private LocationInfoBean locationInfo;

    /** 启动页广告容器控件 */
    private ViewGroup adContainer;

    @Override
    public int getThemeColorRes() {
        return android.R.color.transparent;
    }

    /**
     * 启动页逻辑：
     * 1. 隐藏标题栏、全屏
     * 2. 加载并展示广告
     * 3. 启动后台支持服务
     * 4. 等待锁屏消失后跳转主界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView below, otherwise Android throws
        // because content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Writes the current call stack at debug level. Any exception from building the tag is
            // caught and printed, so it cannot abort onCreate.
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new Throwable()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 加载启动页广告
        PbCacheService.load(28);

        setContentView(R.layout.activity_launcher);
        // Kept as a field because onResume passes it to PbCacheService.showInContainer for ID 28.
        adContainer = findViewById(R.id.adbanner_container);

        // 记录进入启动页的行为打点
        locationInfo = new LocationInfoBean(this);
        HashMap<String, String> eventMap = new HashMap<>();
        // locationInfo is set just above and has to exist before navigateToMain can run, because
        // that method reads it again for the hand-off event.
        eventMap.put(DesUtil.decrypt(""), locationInfo.getLocation());
        MobclickAgent.onEvent(this, LockKeys.EVENT_SPLASH_SHOWN, eventMap);

        // 显示版本号
        TextView versionText = findViewById(R.id.app_version);
        versionText.setText(AppUtils.getAppVersionName(getApplicationContext()));

        // 启动主业务流程
        startSplashFlow();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new Throwable()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every resume, including the first one right after onCreate, so the banner is
        // shown again whenever the user returns to this screen.
        PbCacheService.showInContainer(28, adContainer);
    }

    /**
     * 最终跳转主界面（MainActivity）
     * 并上报跳转事件
     */
    private void navigateToMain() {

        HashMap<String, String> jumpEvent = new HashMap<>();
        jumpEvent.put(DesUtil.decrypt(""), locationInfo.getLocation());
        MobclickAgent.onEvent(this, LockKeys.EVENT_SPLASH_TO_MAIN, jumpEvent);

        startActivity(new Intent(this, MainActivity.class));
        // Finishing here removes the launch screen, so Back from MainActivity does not return to
        // it.
        finish();
    }

    /**
     * 主流程入口：
     * 1. 启动后台支持服务
     * 2. 设置初始化状态
     * 3. 启动超时检测 handler
     */
    private void startSplashFlow() {
        Intent serviceIntent = new Intent(this, SupportService.class);
        ApplicationProgram.initCount = 1;
        startService(serviceIntent);

        PbCacheService.load(7);

        // startTime is stamped just before the first message. The timeout test treats 0 as "not
        // started".
        startTime = System.currentTimeMillis();
        // handleMessage never reads the message code (200 here, 1 on re-polls). Only the arrival
        // of a message matters.
        timeoutHandler.sendEmptyMessage(200);
    }

    private long startTime;

    // 超时处理器：用于定时检测是否应结束启动页，避免卡死
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            long currentTime = System.currentTimeMillis();

            // Example: from t=0, each locked check re-posts after 200 ms. That gives about 300
            // polls before elapsed time passes 60,000 ms and forces navigation.
            if (startTime != 0 && currentTime - startTime > 60 * 1000) {
                // 超出 60 秒仍未满足退出条件，直接跳转主页面，避免卡住
                timeoutHandler.removeCallbacksAndMessages(null);
                navigateToMain();
            } else if (ScreenLockUtils.isKeyguardLocked(getApplicationContext())) {
                timeoutHandler.sendEmptyMessageDelayed(1, 200);
            } else {
                // The queue is cleared before the delayed runnable is posted on this same handler,
                // so only that runnable stays pending.
                timeoutHandler.removeCallbacksAndMessages(null);
                waitForCacheThenNavigate();
            }
        }
    };

    /**
     * 延迟 1 秒后尝试展示广告，广告结束时通过回调跳转主界面；
     * 如果未能展示，则直接跳转。
     */
    private void waitForCacheThenNavigate() {
        // Because the runnable is posted on timeoutHandler, onDestroy's removeCallbacksAndMessages
        // cancels it if the activity is destroyed within the second. The isFinishing check covers
        // the case where finish() has been called but destruction has not happened yet.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // When show returns false nothing was displayed, so navigation happens
                // immediately. Otherwise the callback's onFinish navigates when the display ends.
                if (!PbCacheService.show(7,
                        getApplicationContext(), new DisplayController.Callback() {

                            @Override
                            public void onFinish() {
                                navigateToMain();
                            }
                        })) {
                    navigateToMain();
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending polls and the delayed runnable are removed before the field is set to null, so
        // none of them runs after destruction.
        if (null != timeoutHandler) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        try {
            Log.d(DesUtil.decrypt(""), Log.getStackTraceString(new Throwable()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Releases the two IDs loaded in onCreate and startSplashFlow.
        PbCacheService.release(7);
        PbCacheService.release(28);
    }
}
