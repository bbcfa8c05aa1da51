package com.solderia.perfects.messenger.aouter.applock;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.solderia.perfects.messenger.ApplicationProgram;
import com.solderia.perfects.messenger.aouter.statistic.StatisticResultActivity;
import com.mirenex.appbase.AppUtils;
import com.mirenex.appbase.Constants;
import com.mirenex.oligth.ads.SettingsStore;
import com.mirenex.wuflos.info.AppInfo;
import com.mirenex.wuflos.loader.DesUtil;
import com.mirenex.wuflos.report.TimeTracker;

import java.util.ArrayList;
import java.util.List;

public class AppLockMonitor {
	
	private SupportService service;
	
	private boolean active = true;
	
	private boolean inCall = false;
	private boolean resumed = true;
	private boolean locked;
	private TelephonyManager telephony;
	public static final String unlockAction = DesUtil.decrypt("");
	
	private static AppLockMonitor instance = null;
	
	// 监听全局事件广播
	private final BroadcastReceiver receiver = new LockEventReceiver(this); 
	
	private PhoneStateListener phoneListener = new CallStateListener(this);
	private List<String> launcherPackages;
	
	class CallStateListener extends PhoneStateListener {
		final AppLockMonitor outer;

		CallStateListener(AppLockMonitor monitor) {
			super();
			outer = monitor;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				outer.inCall = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 通话中
				outer.inCall = true;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				outer.inCall = true;
				outer.service.sendBroadcast(new Intent(
						ApplicationProgram.appContext.getPackageName() + DesUtil.decrypt("")
						));
				break;
			default:
				break;
			}
		}

	}

	private AppLockMonitor(SupportService service) {
		this.service = service;

		// 注册全局事件广播监听
		IntentFilter filter = new IntentFilter();

		filter.addAction(DesUtil.decrypt(""));
		filter.addAction(DesUtil.decrypt(""));
		filter.addAction(Intent.ACTION_USER_PRESENT); // 锁定状态解锁
		filter.addAction(unlockAction);
		filter.addAction(DesUtil.decrypt(""));
		filter.addAction(DesUtil.decrypt(""));
		filter.addAction(DesUtil.decrypt(""));
		filter.addAction(DesUtil.decrypt(""));
		filter.addAction(DesUtil.decrypt(""));
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL); // 去电广播
		filter.addAction(DesUtil.decrypt(""));
		filter.addAction(DesUtil.decrypt(""));
		filter.addAction(DesUtil.decrypt(""));
		filter.addAction(DesUtil.decrypt(""));
		filter.addAction(Constants.keyUserId);
		filter.addAction(Constants.keyLabels); 
		filter.setPriority(Integer.MAX_VALUE);

		this.service.registerReceiver(receiver, filter);
		// 电话状态监听
		telephony = (TelephonyManager) this.service
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		launcherPackages = loadLauncherPackages();
		
	}

	public static AppLockMonitor getInstance(SupportService service) {
		if (instance != null) {
			return instance;
		}else{
			instance = new AppLockMonitor(service);
			return instance;
		}
	}

	public void release() {
		instance = null;
		telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		try {
			service.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private List<String> loadLauncherPackages() {
		List<String> names = new ArrayList<String>();
		Intent intent = new Intent(DesUtil.decrypt(""));
		intent.addCategory(DesUtil.decrypt(""));
		for (ResolveInfo resolveInfo : service.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY)) {
			names.add(resolveInfo.activityInfo.packageName);
		}
		return names;
	}
	
	
	public boolean isLauncherOnTop() {
		boolean isOnHome = false;
		if(service == null){
			return false;
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 5.0 起进程列表只含本应用，改从使用情况事件取最后切到前台的应用
			UsageStatsManager usageStatsManager = (UsageStatsManager) service.getSystemService(Context.USAGE_STATS_SERVICE);
			long now = System.currentTimeMillis();
			UsageEvents events = usageStatsManager.queryEvents(now - 60 * 60 * 1000, now);
			UsageEvents.Event event = new UsageEvents.Event();
			String topPackage = null;
			while (events.hasNextEvent()) {
				events.getNextEvent(event);
				if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
					topPackage = event.getPackageName();
				}
			}
			isOnHome = launcherPackages.contains(topPackage);
        } else {
        	
        	ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
    		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
    		if ((runningTaskInfos != null) && (runningTaskInfos.size() != 0)) {
    			isOnHome = launcherPackages.contains(runningTaskInfos.get(0).topActivity.getPackageName());
    		}
        }
        
        return isOnHome;
    }
	
	class LockEventReceiver extends BroadcastReceiver {
		final AppLockMonitor outer;
		LockEventReceiver(AppLockMonitor monitor){
			super();
			outer = monitor;
		}
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
				LockScreen.setEnabled(false);
			}else if(DesUtil.decrypt("").equals(action)){
				TelephonyManager tmgr = (TelephonyManager) context 
						.getSystemService(Context.TELEPHONY_SERVICE);
				int state = tmgr.getCallState();

				switch(state){
				case TelephonyManager.CALL_STATE_IDLE:
					LockScreen.setEnabled(true);
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					LockScreen.setEnabled(false);
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					LockScreen.setEnabled(false);
					break;
				}

			}else if(DesUtil.decrypt("").equals(action)){
				outer.resumed = true;
				locked = SettingsStore.isLocked(context);
				if (locked) {
					return;
				}
				boolean show = SettingsStore.isShowOnHome(context);
				String schedule = SettingsStore.getHomeSchedule(context);
				final AppInfo appinfo = new AppInfo(schedule);
				
				if(appinfo.type == 0){
					// 永不
				}else{
					if(appinfo.type == 1){
						if(!AppUtils.canShow(context)){
							return;
						}else{
							
							if(appinfo.startHour == appinfo.endHour){
								return;
							}
							
							final int end = appinfo.endHour;
							final int start = appinfo.startHour;
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// 检查时间段内执行
									int nowHour = TimeTracker.getInstance(context).currentTimeSlot();

									// 时间段内
									if(end >= start){     //2丶11
										
										if(nowHour >=start && nowHour <= end){
											LockScreen.show(context, action);
										}
									}else{              //10丶2  start>end
										if((nowHour >= start &&  nowHour <= 24) || (nowHour >= 0 && nowHour <= end)){
											LockScreen.show(context, action);
										}
									}
									
								}
							}, 2010);
						}
					}else{
						if(show == false){
							return;
						}
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								try {
									LockScreen.show(context, action);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 2010);
					}
				}
			}else if(DesUtil.decrypt("").equals(action)){
				
				boolean show = SettingsStore.isShowOnHome(context);
				String schedule = SettingsStore.getHomeSchedule(context);
				final AppInfo appinfo = new AppInfo(schedule);
				locked = SettingsStore.isLocked(context);
				if (locked) {
					return;
				}
				// 在启动器界面显示,根据参数判断显示方式
				launcherPackages = loadLauncherPackages();
				if(!isLauncherOnTop()){
					return;
				}
				if(appinfo.type == 0){
					// 永不
				}else{
					if(appinfo.type == 1){
						if(!AppUtils.canShow(context)){
							return;
						}else{
							
							if(appinfo.startHour == appinfo.endHour){
								return;
							}
							
							final int end = appinfo.endHour;
							final int start = appinfo.startHour;
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// 检查时间段内执行
									int nowHour = TimeTracker.getInstance(context).currentTimeSlot();

									// 时间段内
									if(end >= start){     //2丶11
										
										if(nowHour >=start && nowHour <= end){
											LockScreen.show(context, action);
										}
									}else{              //10丶2  start>end
										if((nowHour >= start &&  nowHour <= 24) || (nowHour >= 0 && nowHour <= end)){
											LockScreen.show(context, action);
										}
									}
									
								}
							}, 2010);
						}
					}else{
						if(show == false){
							return;
						}
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								try {
									LockScreen.show(context, action);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 2010);
					}
				}
				
			}else if(DesUtil.decrypt("").equals(action)){
				outer.resumed = false;
			}else if (action.equals(DesUtil.decrypt(""))) {
				outer.active = intent.getBooleanExtra(DesUtil.decrypt(""), false);
				
				if (outer.active == false) {
					outer.service.sendBroadcast(new Intent(
							ApplicationProgram.appContext.getPackageName() + DesUtil.decrypt("")));
				}
			} else if (action.equals(DesUtil.decrypt(""))) {
				outer.active = intent.getBooleanExtra(DesUtil.decrypt(""), false);
				
				if (outer.active == false) {
					outer.service.sendBroadcast(new Intent(
							ApplicationProgram.appContext.getPackageName() + DesUtil.decrypt("")));
				}
				
			} else if (action.equals(DesUtil.decrypt(""))) {
				outer.active = intent.getBooleanExtra(DesUtil.decrypt(""), false);
				
				if (outer.active == false) {
					outer.service.sendBroadcast(new Intent(
							ApplicationProgram.appContext.getPackageName() + DesUtil.decrypt("")));
				}
			} else if (action.equals(DesUtil.decrypt(""))) {
				outer.active = intent.getIntExtra(DesUtil.decrypt(""), 0) == 0;
				
				if (outer.active == false) {
					// 关闭加锁界面
					outer.service.sendBroadcast(new Intent(
							ApplicationProgram.appContext.getPackageName() + DesUtil.decrypt("")));
				}
			} else if (action.equals(Intent.ACTION_USER_PRESENT) || action.equals(unlockAction)) { // 锁定状态点亮或锁屏
				long lastRealUnlockTime = SettingsStore.getLastUnlockTime(context);
				
				// 真实解锁后一段时间内，不显示锁屏
				if(System.currentTimeMillis() - lastRealUnlockTime >= SettingsStore.getUnlockDelay(context) * 1000){
					long lastShowResultTime = SettingsStore.getLastShowTime(context);
					
					// 10秒内已经弹出一次锁屏效果,就不体现了
					if(System.currentTimeMillis() - lastShowResultTime >= 10000){
						boolean show = SettingsStore.isShowOnUnlock(context);
						String schedule = SettingsStore.getUnlockSchedule(context);
						final AppInfo appinfo = new AppInfo(schedule);
						
						if(appinfo.type == 0){
							// 永不
						}else{
							if(appinfo.type == 1){
								if(!AppUtils.canShow(context)){
									return;
								}else{
									
									if(appinfo.startHour == appinfo.endHour){
										return;
									}
									
									final int end = appinfo.endHour;
									final int start = appinfo.startHour;
									new Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											// 检查时间段内执行
											int nowHour = TimeTracker.getInstance(context).currentTimeSlot();
											
											// 时间段内
											if(end >= start){     //2丶11
												
												if(nowHour >=start && nowHour <= end){
													showStatisticResult(context);
												}
											}else{              //10丶2  start>end
												if((nowHour >= start &&  nowHour <= 24) || (nowHour >= 0 && nowHour <= end)){
													showStatisticResult(context);
												}
											}
											
										}
									}, 3000);
								}
							}else{
								if(show == false){
									return;
								}
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										try {
											showStatisticResult(context);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, 3000);
							}
						}
					}
				}
			}
		}    	
    };
    	
    private void showStatisticResult(Context context){
    	StatisticResultActivity.start(context, 48);
    }
}
