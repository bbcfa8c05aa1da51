package com.solderia.perfects.messenger.sectormenu;

/**
 * 用于计算菜单子项位置偏移的工具类。
 * 根据起始角度、终止角度和菜单项数量算出角度步长，再依据半径和角度计算出 X、Y 方向上的偏移。
 */
public class SectorLayout {
    private double startAngle;
    private double angleStep;
    private boolean zeroSweep;

    /**
     * 构造函数。
     *
     * @param start 起始角度（单位：度）
     * @param end   结束角度（单位：度）
     * @param count 菜单项数量
     */
    public SectorLayout(float start, float end, int count) {
        zeroSweep = end - start == 0;
        startAngle = Math.toRadians(start % 360);
        double endAngle = Math.toRadians(end % 360);
        if (count > 1) {
            angleStep = (endAngle - startAngle) / (count - 1);
            adjustStep(endAngle, count);
        }
    }

    /**
     * 计算第 index（从1开始）个菜单项在水平方向上的偏移。
     * 步长为 0 时，偏移量按索引成倍增加。
     *
     * @param radius 菜单半径
     * @param index  菜单项索引（从1开始）
     * @return 水平方向偏移量（像素）
     */
    public int xOffset(int radius, int index) {
        double angle = angleAt(index);
        return angleStep == 0 ? ((int) (radius * Math.cos(angle))) * index : (int) (radius * Math.cos(angle));
    }

    /**
     * 计算第 index（从1开始）个菜单项在垂直方向上的偏移。
     * 步长为 0 时，偏移量按索引成倍增加。
     *
     * @param radius 菜单半径
     * @param index  菜单项索引（从1开始）
     * @return 垂直方向偏移量（像素）
     */
    public int yOffset(int radius, int index) {
        double angle = angleAt(index);
        return angleStep == 0 ? ((int) (radius * Math.sin(angle))) * index : (int) (radius * Math.sin(angle));
    }

    /**
     * 起止角度取模后相同但扫过的角度不为 0（即整圆）时，
     * 把菜单项沿整圆均匀分布，并保持原步长的方向。
     *
     * @param endAngle 结束角度（弧度）
     * @param count    菜单项数量
     */
    private void adjustStep(double endAngle, int count) {
        if (!zeroSweep && startAngle == endAngle) {
            double step = 2 * Math.PI / count;
            angleStep = angleStep < 0 ? -step : step;
        }
    }

    /**
     * 计算第 index 个菜单项的角度
     *
     * @param index 菜单项索引（从1开始）
     * @return 角度（弧度）
     */
    private double angleAt(int index) {
        return startAngle + angleStep * (index - 1);
    }
}
