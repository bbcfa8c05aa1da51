/*
 * Robolectric tests for the sector (fan) menu on the main screen. A tap on the button adds a layer
 * as the last child of the content view: a blurred snapshot of the screen, filled in from a
 * background thread, followed by four items placed on an arc around the button's centre. The tests
 * wait out the guard against rapid clicks with real sleeps, wait for the blur by idling the main
 * looper, and check the item positions against SectorLayout, the listener events, the pages each
 * item opens, and SectorLayout's arithmetic on its own.
 */
package com.solderia.perfects.messenger.sectormenu;

import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solderia.perfects.messenger.Frag.StatisticFragment;
import com.solderia.perfects.messenger.Frag.VFreeAppFragment;
import com.solderia.perfects.messenger.Frag.XSetUpFragment;
import com.solderia.perfects.messenger.R;
import com.solderia.perfects.messenger.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SectorMenuTest {

    /**
     * The fields are built again for each test, so every test starts from a fresh MainActivity
     * with no menu layer.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final SectorMenuButton button = (SectorMenuButton) main.findViewById(R.id.bottom_sector_menu);
    private final ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);

    /** 等过 RapidClickGuard 的间隔再点击 */
    private void tap(View view) throws InterruptedException {
        // The guard measures real time, so the sleep has to be a real one and not looper time.
        Thread.sleep(350);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 等后台线程把模糊后的屏幕交给菜单层 */
    private void awaitBlur(ViewGroup layer) throws InterruptedException {
        ImageView blurView = (ImageView) layer.getChildAt(0);
        // The loop gives up after 3000 passes of 10 ms, about 30 seconds. Each pass idles the main
        // looper so a result posted to it can reach the view.
        for (int i = 0; i < 3000 && blurView.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(blurView.getDrawable());
    }

    private ViewGroup menuLayer() {
        // While only the activity's own layout is in the content view there is no menu, and null
        // stands for that.
        return content.getChildCount() > 1 ? (ViewGroup) content.getChildAt(content.getChildCount() - 1) : null;
    }

    @Test
    public void buttonOpensTheFanOverABlurredScreenAndIgnoresRapidTaps() throws InterruptedException {
        final List<String> events = new ArrayList<>();
        button.setButtonEventListener(new MenuListener() {
            @Override
            public void onItemSelected(int which) {
                events.add("selected " + which);
            }

            @Override
            public void onMenuOpened() {
                events.add("opened");
            }

            @Override
            public void onMenuClosed() {
                events.add("closed");
            }
        });

        tap(button);
        ViewGroup layer = menuLayer();
        // Five children: the blur view at index 0 and the four items after it.
        assertEquals(5, layer.getChildCount());
        // 110 dp in pixels, for example 110 at density 1 or 220 at density 2.
        int radius = (int) (110 * main.getResources().getDisplayMetrics().density);
        SectorLayout sectorLayout = new SectorLayout(-180, 0, 4);
        int centerX = button.getLeft() + button.getWidth() / 2;
        int centerY = button.getTop() + button.getHeight() / 2;
        for (int i = 0; i < 4; i++) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layer.getChildAt(i + 1).getLayoutParams();
            // Item centres are taken from the margins plus half the size. Child i + 1 is checked
            // against SectorLayout index i + 1, so the layout numbers items from 1.
            assertEquals(centerX + sectorLayout.xOffset(radius, i + 1), params.leftMargin + params.width / 2);
            assertEquals(centerY + sectorLayout.yOffset(radius, i + 1), params.topMargin + params.height / 2);
        }

        // This second click comes without the wait, so it falls inside the guard interval. The
        // unchanged layer and the single "opened" event show that it was ignored.
        button.performClick();
        assertEquals(layer, menuLayer());
        awaitBlur(layer);
        // Child 2 is the second item and is reported as selected 1, so listener indices count
        // items from 0 after the blur view.
        tap(layer.getChildAt(2));
        // Choosing an item removes the layer and then fires the close event, after the selection.
        assertNull(menuLayer());
        assertEquals("[opened, selected 1, closed]", events.toString());
    }

    @Test
    public void menuItemsShowTheSettingsFreeAppsAndStatisticsPages() throws InterruptedException {
        Class<?>[] pages = {XSetUpFragment.class, VFreeAppFragment.class, StatisticFragment.class};
        for (int i = 1; i <= 3; i++) {
            tap(button);
            awaitBlur(menuLayer());
            // Children 2 to 4 are items 1 to 3. Item 0 is not checked here.
            tap(menuLayer().getChildAt(i + 1));
            Fragment page = main.getFragmentManager().findFragmentById(R.id.main_relative);
            assertTrue(pages[i - 1].isInstance(page));
        }
    }

    @Test
    public void sectorLayoutSpreadsAFullCircleAndStacksAZeroSweep() {
        SectorLayout circle = new SectorLayout(0, 360, 4);
        // With a 360-degree sweep and 4 items, indices 1 to 4 land at 0, 90, 180 and 270 degrees,
        // so the first and last items do not overlap.
        assertEquals(100, circle.xOffset(100, 1));
        assertEquals(100, circle.yOffset(100, 2));
        assertEquals(-100, circle.xOffset(100, 3));
        assertEquals(-100, circle.yOffset(100, 4));

        SectorLayout stacked = new SectorLayout(90, 90, 3);
        assertEquals(0, stacked.xOffset(100, 3));
        // With no sweep every item lies on the same 90-degree line, and the distance grows with
        // the index: item 3 sits at 3 × 100 = 300.
        assertEquals(300, stacked.yOffset(100, 3));
    }

    @Test
    public void blurRunsOffTheCallingThread() throws InterruptedException {
        final List<Thread> blurThreads = new ArrayList<>();
        final List<Bitmap> blurred = new ArrayList<>();
        // This wrapper records the thread on which the blur code asks for the application info.
        // The test depends on that call being made, because blurThreads.get(0) would fail on an
        // empty list.
        Context context = new ContextWrapper(main) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                blurThreads.add(Thread.currentThread());
                return super.getApplicationInfo();
            }
        };
        BlurHelper blurHelper = new BlurHelper();
        blurHelper.prepare(new BlurHelper.Callback() {
            @Override
            public void onBlurred(Bitmap bitmap) {
                blurred.add(bitmap);
            }
        }, context, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 20);
        blurHelper.start();
        // Idling the main looper lets a callback posted to it deliver the bitmap.
        while (blurred.isEmpty()) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The context was used on a thread other than the test thread, which means the blur ran in
        // the background.
        assertNotSame(Thread.currentThread(), blurThreads.get(0));
    }
}
