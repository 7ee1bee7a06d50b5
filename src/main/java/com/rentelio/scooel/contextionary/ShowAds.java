package com.rentelio.scooel.contextionary;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An interstitial ad: prepared up front, shown by displayAds() when one is ready; the next one is
 * prepared once it is closed.
 */
public class ShowAds {
    private final InterstitialAd interstitialAd;

    public ShowAds(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void displayAds() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
