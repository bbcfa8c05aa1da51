/*
 * Holds the display state of one sector-menu entry: enabled and selected flags, an icon, a color
 * that defaults to white, label strings and a size. Outside code obtains items through withIcon,
 * which enables the item, sets its size and loads its icon from a drawable resource. clone
 * produces a copy in which the icon drawable and label array are shared by reference rather than
 * duplicated.
 */
package com.solderia.perfects.messenger.sectormenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class MenuItem implements Cloneable {

    private boolean selected = false;
    private boolean enabled;
    private Drawable icon;
    private int color = Color.WHITE;
    private String[] labels;
    private float size;

    /**
     * The constructor is private, so items can only be obtained through withIcon or clone.
     */
    private MenuItem(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field shallowly. The setter calls that follow assign
        // those same values again.
        MenuItem item = (MenuItem) super.clone();
        item.setEnabled(enabled);
        item.setColor(color);
        item.setSelected(selected);
        item.setIcon(icon);
        item.setSize(size);
        item.setLabels(labels);
        return item;
    }

    public static MenuItem withIcon(Context context, int iconRes, float size) {
        MenuItem menuItem = new MenuItem(true);
        menuItem.setEnabled(true);
        menuItem.setSize(size);
        menuItem.loadIcon(context, iconRes);
        return menuItem;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void loadIcon(Context context, int iconRes) {
        // The context must be non-null and iconRes must be a valid drawable ID, otherwise the
        // Resources lookup throws.
        this.icon = context.getResources().getDrawable(iconRes);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getSize() {
        return size;
    }


    public void setSize(float size) {
        this.size = size;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void loadColor(Context context, int colorRes) {
        // Replaces the white default, or any value set by setColor, with the color resolved from
        // colorRes.
        this.color = context.getResources().getColor(colorRes);
    }
}
