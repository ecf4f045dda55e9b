package com.fendelin.marcoantoniosolis;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;

/**
 * Test helpers: a song's intent as the song list sends it, waiting on background tasks, the
 * device's part of streaming, and the banner's ad request.
 */
final class Songs {
    private Songs() {
    }

    /** The first song's four extras, as PrefActivity puts them. */
    static Intent morningTide() {
        return new Intent(RuntimeEnvironment.getApplication(), ListItemActivity.class)
                .putExtra("N_Dendang", "Morning Tide")
                .putExtra("I_Dendang", "morning_tide.txt")
                .putExtra("Y_Dendang", "Demo Singer")
                .putExtra("B_Dendang2", "dendang.wav");
    }

    /** What the device's decoder makes of the stream: one minute of audio, or the server's refusal. */
    static final int STREAM_MS = 60000;

    static void deviceStreams(String url) throws IOException {
        int status = ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
        if (status == 200) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(STREAM_MS, 0));
        } else {
            ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("HTTP " + status));
        }
    }

    /** Runs the main looper until the condition holds, as the device would while tasks finish. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Keeps a screen's banner request (robolectric.properties puts it on every AdView). */
    @Implements(className = "com.google.android.gms.ads.BaseAdView")
    public static class Banner extends ShadowViewGroup {
        static AdRequest request;

        @Implementation
        protected void loadAd(AdRequest adRequest) {
            request = adRequest;
        }

        /** The restricted data processing flag that the request carries to AdMob. */
        static int restrictedDataProcessing() {
            return request.getNetworkExtrasBundle(AdMobAdapter.class).getInt("rdp");
        }
    }
}
