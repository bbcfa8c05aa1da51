// Stand-in for the maker's ad service: only the callback type that the app hands to PbCacheService.
package com.mirenex.wuflos.ads.manager;

public class AdManager {

    public interface AdCallback {
        void onAdFinished();
    }
}
