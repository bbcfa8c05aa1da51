package com.mirenex.appbase;

import com.mirenex.wuflos.loader.DesUtil;

public class Constants {

    public static final String keyUserId = DesUtil.decrypt("");
    public static final String keyLabels = DesUtil.decrypt("");
}
