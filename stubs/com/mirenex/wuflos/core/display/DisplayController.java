// Stand-in for the maker's ad service: only the callback type that the app hands to PbCacheService.
package com.mirenex.wuflos.core.display;

public class DisplayController {

    public interface Callback {
        void onFinish();
    }
}
