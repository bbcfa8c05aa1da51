package com.solderia.perfects.messenger.sectormenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 扇形菜单按钮：点击后在按钮上方展开扇形排列的菜单项，背后的屏幕做模糊处理。
 * 点击菜单项或再次点击按钮收起菜单，过快的点击被忽略。
 */
public class SectorMenuButton extends ImageView implements View.OnClickListener {

    private static final float START_ANGLE = -180;
    private static final float END_ANGLE = 0;
    private static final int RADIUS_DP = 110;
    private static final int ITEM_SIZE_DP = 48;

    private List<MenuItem> menuItems = new ArrayList<>();
    private MenuListener listener;
    private final RapidClickGuard clickGuard = new RapidClickGuard(300);
    private final BlurHelper blurHelper = new BlurHelper();
    private FrameLayout menuLayer;

    public SectorMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public void setButtonEventListener(MenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (clickGuard.isWithinInterval()) {
            return;
        }
        if (menuLayer == null) {
            openMenu();
        } else {
            closeMenu();
        }
    }

    private void openMenu() {
        final ViewGroup content = getRootView().findViewById(android.R.id.content);
        menuLayer = new FrameLayout(getContext());
        final ImageView blurView = new ImageView(getContext());
        blurView.setScaleType(ImageView.ScaleType.FIT_XY);
        menuLayer.addView(blurView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        menuLayer.setOnClickListener(this);

        Bitmap screen = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(screen));
        blurHelper.prepare(new BlurHelper.Callback() {
            @Override
            public void onBlurred(Bitmap bitmap) {
                blurView.setImageBitmap(bitmap);
            }
        }, getContext(), screen, 20);
        blurHelper.start();

        // 按钮中心在 content 中的位置
        int[] contentLocation = new int[2];
        int[] location = new int[2];
        content.getLocationInWindow(contentLocation);
        getLocationInWindow(location);
        int centerX = location[0] - contentLocation[0] + getWidth() / 2;
        int centerY = location[1] - contentLocation[1] + getHeight() / 2;

        float density = getResources().getDisplayMetrics().density;
        int radius = (int) (RADIUS_DP * density);
        SectorLayout sectorLayout = new SectorLayout(START_ANGLE, END_ANGLE, menuItems.size());
        for (int i = 0; i < menuItems.size(); i++) {
            final MenuItem item = menuItems.get(i);
            final int index = i;
            int size = item.getSize() > 0 ? (int) item.getSize() : (int) (ITEM_SIZE_DP * density);

            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(item.getColor());
            ImageView itemView = new ImageView(getContext());
            itemView.setBackground(background);
            itemView.setImageDrawable(item.getIcon());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.isEnabled() || clickGuard.isWithinInterval()) {
                        return;
                    }
                    for (MenuItem other : menuItems) {
                        other.setSelected(other == item);
                    }
                    listener.onItemSelected(index);
                    closeMenu();
                }
            });

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.leftMargin = centerX + sectorLayout.xOffset(radius, i + 1) - size / 2;
            params.topMargin = centerY + sectorLayout.yOffset(radius, i + 1) - size / 2;
            menuLayer.addView(itemView, params);
        }
        content.addView(menuLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        listener.onMenuOpened();
    }

    private void closeMenu() {
        ((ViewGroup) menuLayer.getParent()).removeView(menuLayer);
        menuLayer = null;
        listener.onMenuClosed();
    }
}
