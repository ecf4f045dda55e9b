package com.fendelin.marcoantoniosolis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps one interstitial ad, loaded ahead, for the next move between screens. With no ad loaded
 * (no network, say) every move goes on at once.
 */
public class AdsAdmbActivity {

    static InterstitialAd mInterstitialAd;

    // load the next ad and keep it
    public static void AdsLoadNSave(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.Interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // show the kept ad, then start the intent when it closes; without one, start it at once
    public static void AdsShowNLoad(final Activity activity, final Intent intent) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    activity.startActivity(intent);
                    AdsLoadNSave(activity);
                }
            });
            mInterstitialAd.show();
        } else {
            activity.startActivity(intent);
            AdsLoadNSave(activity);
        }
    }
}
