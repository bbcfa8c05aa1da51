package com.solderia.perfects.messenger.aouter;

import com.mirenex.wuflos.loader.DesUtil;

/** 启动页的两个打点事件 */
public class LockKeys {

    public static final String KEY_TIME = DesUtil.decrypt("");
    public static final String KEY_DATE = DesUtil.decrypt("");
}
