package com.mirenex.oligth.ads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void loggerWritesOnlyWhileEnabled() {
        Logger.setEnabled(false);
        Logger.logError("AdsTest", "hidden");
        Logger.setEnabled(true);
        Logger.logWarning("AdsTest", "shown");
        Logger.setEnabled(false);
        assertEquals(1, ShadowLog.getLogsForTag("AdsTest").size());
        assertEquals("shown", ShadowLog.getLogsForTag("AdsTest").get(0).msg);
    }

    @Test
    public void advertisingIdIsEmptyWithoutGooglePlayServices() throws InterruptedException {
        final String[] id = new String[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                id[0] = new AdvertisingIdTask(RuntimeEnvironment.getApplication()).doInBackground();
            }
        });
        worker.start();
        worker.join(10000);
        assertEquals("", id[0]);
    }
}
