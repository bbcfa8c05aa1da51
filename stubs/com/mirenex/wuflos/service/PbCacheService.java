// Stand-in for the maker's ad service: it serves no ad. Loading does nothing, showing leaves the
// container empty, and show/showAdWithCallback return false so that the callers take their no-ad path.
package com.mirenex.wuflos.service;

import android.content.Context;
import android.view.ViewGroup;

import com.mirenex.wuflos.ads.manager.AdManager;
import com.mirenex.wuflos.core.display.DisplayController;

public class PbCacheService {

    public static void load(int slot) {
    }

    public static void loadAd(int slot) {
    }

    public static void prefetch(int slot) {
    }

    public static void showInContainer(int slot, ViewGroup container) {
    }

    public static void showAd(int slot, ViewGroup container) {
    }

    public static boolean show(int slot, Context context, DisplayController.Callback callback) {
        return false;
    }

    public static boolean showAdWithCallback(int slot, Context context, AdManager.AdCallback callback) {
        return false;
    }

    public static void release(int slot) {
    }

    public static void destroyAd(int slot) {
    }
}
