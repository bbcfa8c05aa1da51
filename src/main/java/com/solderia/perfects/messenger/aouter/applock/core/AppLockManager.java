package com.solderia.perfects.messenger.aouter.applock.core;

import android.content.Intent;

import com.solderia.perfects.messenger.ApplicationProgram;
import com.solderia.perfects.messenger.aouter.applock.SupportService;

public class AppLockManager {

    private static final AppLockManager instance = new AppLockManager();

    public static AppLockManager getInstance() {
        return instance;
    }

    /** 结束应用锁：停止 SupportService，其监听随之释放 */
    public void release() {
        ApplicationProgram.appContext.stopService(new Intent(ApplicationProgram.appContext, SupportService.class));
    }
}
