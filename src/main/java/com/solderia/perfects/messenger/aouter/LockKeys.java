package com.solderia.perfects.messenger.aouter;

import com.mirenex.wuflos.loader.DesUtil;

/** 启动页的两个打点事件 */
public class LockKeys {

    public static final String EVENT_SPLASH_SHOWN = DesUtil.decrypt("");
    public static final String EVENT_SPLASH_TO_MAIN = DesUtil.decrypt("");
}
