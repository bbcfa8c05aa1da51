package com.solderia.perfects.messenger.Frag;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mirenex.wuflos.service.PbCacheService;

/** 免费应用页：广告服务提供的免费应用 */
public class VFreeAppFragment extends Fragment {

    private FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PbCacheService.loadAd(33);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adContainer = new FrameLayout(inflater.getContext());
        return adContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        PbCacheService.showAd(33, adContainer);
    }

    @Override
    public void onDestroy() {
        PbCacheService.destroyAd(33);
        super.onDestroy();
    }
}
