package com.mirenex.wuflos.info;

/**
 * 展示时间表，格式 "type,startHour,endHour"：
 * type 0 永不，1 仅在 startHour 与 endHour 之间，其他 总是。
 */
public class AppInfo {

    public int type;
    public int startHour;
    public int endHour;

    public AppInfo(String schedule) {
        String[] parts = schedule.split(",");
        type = Integer.parseInt(parts[0].trim());
        if (parts.length > 2) {
            startHour = Integer.parseInt(parts[1].trim());
            endHour = Integer.parseInt(parts[2].trim());
        }
    }
}
